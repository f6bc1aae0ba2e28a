package com.inmobi.phoenix.core;

import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.InvalidationException;
import com.inmobi.phoenix.util.Component;

import java.util.Collection;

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
public interface RoutableNodeSet extends Component {
	
	
	/**
	 * This method retrieves the Worker Instances.
	 * Use with care as we would violate encapsulation by returning inner data
	 * objects.
	 * 
	 * @param controlTransferName
	 * @return the non-null collection (at least empty path) of worker instances
	 */
	public Collection<String> getWorkerInstances(String controlTransferName);
	
	/**
	 * Provides the initialization support for variety of collaborators.
	 * @param log the parent logger
	 * @param conf the configuration
	 * @param name name of the requested component
	 * @param wl worker locator
	 * @param ctl control transfer locator
	 * @throws InitializationException if error occurs
	 */
	abstract void init(Logger log,Configuration conf, String name, 
			WorkerLocator wl, ControlTransferLocator ctl)
			throws InitializationException;
	
	/**
	 * The contract implies that for any present control transfer in the super
	 * set, which contain just the one instance that needs to be invalidated
	 * here would end up returning an InvalidationException. In other words,
	 * upon a successful operation, the ControlTransfer will no longer be
	 * present. 
	 * 
	 * @param ctl the control transfer locator
	 * @throws InvalidationException cannot invalidate the given instance
	 */
	public void invalidateControlTransfer(ControlTransferLocator ctl) 
			throws InvalidationException;
	
	
	/**
	 * The contract implies that for any present worker instance in the super
	 * set, which contain just the one instance that needs to be invalidated
	 * here would end up returning an InvalidationException. In other words,
	 * upon a successful operation, the Worker will no longer be present. 
	 * 
	 * @param instance the identifier of a worker instance
	 * @param wl the worker locator 
	 * @throws InvalidationException cannot invalidate the given instance
	 */
	public void invalidateWorkerInstance(String instance, WorkerLocator wl) 
			throws InvalidationException; 
	
	
	/**
	 * This method controls the flow of requests, determining who is the next 
	 * logical controller of task list. Each implementation should ideally 
	 * be thread safe.
	 * @param task the new request
	 * @return the routable node set to which control is transferred.
	 */
	public RoutableNodeSet next(Task task);

	/**
	 * Lets the nodes of this set work on the given task.
	 * @param task the request
	 */
	public void work(Task task);
}
