package com.inmobi.phoenix.core;

import com.inmobi.phoenix.data.RepositoryLocator;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.InvalidationException;
import com.inmobi.phoenix.util.Component;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * Interface for services with capability to transfer the control to a
 * set of routable nodes, which can be a set of workers, or even a set of other
 * control transfers.
 * 
 * It must be noted that implementations are free to follow any scheme of 
 * selection and not necessarily round-robin. 
 */
public interface ControlTransfer extends Component {
	/**
	 * Receives the locators through which node sets and repositories are reached. Callers must
	 * handle both InvalidationException and InitializationException, since either can end a failed
	 * setup.
	 */
	abstract void init(Logger logger,Configuration conf, String name, 
			RoutableNodeSetLocator routableNodeSetLocator, 
			RepositoryLocator repositoryLocator) 
			throws InvalidationException,InitializationException;

	/**
	 * This method controls the flow of requests, determining who is the next 
	 * logical controller of task list. Each implementation should ideally 
	 * be thread safe.
	 * @param task the new request
	 * @return the routable node set to which control is transferred.
	 */
	public RoutableNodeSet next(Task task);
}
