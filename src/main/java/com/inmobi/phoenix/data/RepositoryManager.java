package com.inmobi.phoenix.data;

import com.inmobi.phoenix.exception.InitializationException;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * The real use of this interface would be for easy general purpose 
 * initialization and destruction, which is easily not done by this just like 
 * that. 
 *
 */
public interface RepositoryManager {
	
	/**
	 * Ends the lifecycle that init begins.
	 */
	void destroy();

	/**
	 * Call this method to get the current map to a ManagedRepository
	 * instance.
	 * 
	 * @return a non-null initialized instance of the ManagedRepository
	 */
	public Repository getRepository();

	/**
	 * Call this before getRepository, which promises an initialized instance.
	 */
	void init(Logger parentLogger,Configuration conf, String managerName)
			throws InitializationException;
}
