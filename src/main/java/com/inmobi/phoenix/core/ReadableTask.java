package com.inmobi.phoenix.core;

import com.inmobi.phoenix.logging.DebugLogger;

/**
 * This interface is responsible for restricting the usage of available
 * functions. 
 */

public interface ReadableTask {

	/**
	 * This method gets the user mapped garbage, stored inside this task.
	 *  
	 * @param key the true key
	 * @return the stored object, or null if nothing is stored under the key
	 */
	public abstract Object getGarbage(String key);

	/**
	 * This method bypasses normalization and looks for pre-normalized results.
	 * 
	 * @param key the name of parameter
	 * @return if found, return the pre-normalized string value of the requested
	 *         key. if not found, a null would be returned.
	 */
	public abstract String getNormalizedRequestParam(String key);

	/**
	 * Identifier of the task, used to tell its log lines apart.
	 */
	public abstract String getTaskId();

	/**
	 * Logger bound to this task.
	 */
	public abstract DebugLogger getTaskLogger();

	/**
	 * Callers of this method must check isTerminated before calling this
	 * method.
	 * 
	 * @return the reason why termination happened
	 */
	public abstract String getTerminatedReason();

	/**
	 * Check this first: getTerminatedReason only has a reason to give after termination.
	 */
	public abstract boolean isTerminated();

}
