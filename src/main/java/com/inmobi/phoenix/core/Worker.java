package com.inmobi.phoenix.core;

import com.inmobi.phoenix.data.RepositoryLocator;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.util.Component;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * Interface for services with capability to work with data and inter-mingle
 * with {@link Task}.
 */
public interface Worker extends Component {
	/**
	 * Unlike ControlTransfer.init, this takes no routing locators and declares only
	 * InitializationException.
	 */
	abstract void init(Logger logger, Configuration conf, String name,
			RepositoryLocator repositoryLocator)
			throws InitializationException;

	/**
	 * This method determines weather if after a termination of the execution
	 * belonging to this worker encountered a response, then this worker must
	 * be skipped before execution.
	 * @return true if this has to be skipped in case a response exists already
	 * 			after termination. false otherwise.
	 */
	public boolean isTerminatedAcceptable();

	/**
	 * It is important that all the components inside can handle termination
	 * using the termination reasons from the {@link Task}.
	 * 
	 * @param request
	 *            the task representing the request, complete with property &
	 *            data sets.
	 */
	public void work(Task request);
}
