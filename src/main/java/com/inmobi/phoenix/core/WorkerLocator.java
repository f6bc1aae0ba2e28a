package com.inmobi.phoenix.core;

/**
 * Resolves a configured worker name, which need not match the implementing class.
 */
public interface WorkerLocator {
	/**
	 * Returns a worker instance, bearing the given name.
	 * The name should be that one published for configuration, and 
	 * mapped into reality by the factory itself, and not necessarily the 
	 * implemented class itself.
	 * @param workerInstanceName
	 * @return returns the worker object associated.
	 */
	public Worker getWorkerInstance(String workerInstanceName);
}
