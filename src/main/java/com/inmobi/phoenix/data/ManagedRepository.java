/*
 * A repository with its own lifecycle: init configures it from a logger, configuration and name,
 * and destroy ends it.
 */
package com.inmobi.phoenix.data;

import com.inmobi.phoenix.exception.InitializationException;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public interface ManagedRepository extends Repository {
	public abstract void init(Logger logger,Configuration conf, String name) 
			throws InitializationException;
	
	void destroy();
}
