package com.inmobi.phoenix.core;

import com.inmobi.phoenix.logging.DebugLogger;
import com.inmobi.phoenix.util.TimeKeeper;
import com.inmobi.phoenix.util.Variant2UUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * {@code Task} is the class which models the request at hand. 
 * It maintains a number of property and data members that help in managing the 
 * system.
 */
public class Task {

	/* Basic properties */

	/** Stored for auditing purposes */
	private final Date date = new Date();
	/** Generated and assigned outside the constructor */
	private final String taskId = Variant2UUID.getUUID().toString();

	/* Introducing simple support for terminatability */
	/** Easy access point for quick check */
	private boolean terminate = false;
	/** Holds all the reasons why the request was terminated prematurely */
	private List<Object> terminationReasons = null;

	/* Wrapped inside for safe encapsulation and segregation */
	/** Raw form */
	private final HttpServletRequest httpRequest;
	/** Raw form */
	private final HttpServletResponse httpResponse;

	/**
	 * User mapped objects stored inside this task.
	 */
	private final Map<String, Object> garbageBin;

	/**
	 * Created per task, so every line it writes carries this task's id.
	 */
	private final DebugLogger taskLogger;
	
	/**
	 * Stays null until the first addBucket, so getBucketList returns null rather than an empty
	 * list before then.
	 */
	private List<String> bucketList;
	
	/**
	 * Time stamp of (sort of) arrival of request, helps in time slicing.
	 */
	private TimeKeeper timeKeeper;

	/**
	 * Constructs a final Task.
	 * <p>
	 * The constructor wraps the raw http servlet request and response, creates
	 * the garbage bin, starts the time keeper and obtains the task logger.
	 * 
	 * @param httpRequest
	 *            The servlet request which triggered this task.
	 * @param httpResponse
	 *            The servlet response to deal with the quality of service.
	 * @param initialGarbageCapacity
	 *            The garbage initial capacity
	 * @param initialGarbageLoadFactor
	 *            The garbage load factor
	 * @param isTaskTraceable
	 *            whether the task logger also writes to the trace logger
	 * @param fullExceptionLogging
	 *            whether the task logger logs full exceptions
	 */
	public Task(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, int initialGarbageCapacity,
			float initialGarbageLoadFactor, boolean isTaskTraceable,
			boolean fullExceptionLogging) {
		this.httpRequest = httpRequest;
		this.httpResponse = httpResponse;
		// HashMap throws IllegalArgumentException for a negative capacity or a load factor that is
		// not positive, so both settings must be valid.
		this.garbageBin = new HashMap<String, Object>(initialGarbageCapacity,
				initialGarbageLoadFactor);
		// Uses the monotonic nanosecond clock, so time slicing is not affected by wall-clock
		// changes the way the Date field is.
		this.timeKeeper = new TimeKeeper(System.nanoTime());
		// taskId is a field initializer, so it is already assigned here and the logger can tag
		// messages with it.
		this.taskLogger = DebugLogger.getInstance(this.taskId, isTaskTraceable,
				fullExceptionLogging);
	}

	/**
	 * Read-only view of the live list, so buckets added later show through it.
	 */
	public List<String> getBucketList() {
		if (bucketList != null)
			return Collections.unmodifiableList(this.bucketList);
		else
			return null;
	}

	/**
	 * This method looks up the garbage bin of this task.
	 * 
	 * @param key
	 *            The true key.
	 * @return The object stored under the key, or null if there is none.
	 */

	public Object getGarbage(String key) {
		// Returns null both for a missing key and for a key stored with a null value.
		return this.garbageBin.get(key);
	}

	public HttpServletRequest getHttpRequest() {
		return this.httpRequest;
	}

	public HttpServletResponse getHttpResponse() {
		return this.httpResponse;
	}

	public Date getRequestDate() {
		return this.date;
	}

	public TimeKeeper getTimeKeeper() {
		return this.timeKeeper;
	}

	public String getTaskId() {
		return this.taskId;
	}

	public DebugLogger getTaskLogger() {
		return this.taskLogger;
	}

	/**
	 * Callers of this method must check isTerminated before calling this
	 * method.
	 * 
	 * @return String the reason why termination happened
	 */
	public String getTerminatedReason() {
		// Only the first reason is reported. The flag is set in the same step that creates the
		// list and adds a reason, so get(0) always has an element here.
		if (terminate)
			return terminationReasons.get(0).toString();
		else
			return null;
	}

	public boolean isTerminated() {
		return this.terminate;
	}

	public void putGarbage(String key, Object garbage) {
		this.garbageBin.put(key, garbage);
	}
	
	/**
	 * Duplicates are kept, and the list keeps insertion order.
	 */
	public void addBucket(final String bucketName){
		if(this.bucketList == null){
			this.bucketList = new ArrayList<String>();
		}
		this.bucketList.add(bucketName);
	}

	/**
	 * This method terminates the task prematurely.
	 * 
	 * @param terminationReason
	 */
	@Deprecated
	public void terminate(String terminationReason) {
		// The flag and the list are set once, on the first call. Later calls only append, so the
		// first reason stays the reported one.
		if (terminationReasons == null) {
			this.terminate = true;
			terminationReasons = new ArrayList<Object>();
		}
		this.terminationReasons.add(terminationReason);
	}

	/**
	 * This method terminates the task prematurely.
	 * 
	 * @param terminationReason
	 */
	public void terminate(Enum<?> terminationReason) {

		// String and Enum reasons share one list, in call order.
		if (terminationReasons == null) {
			this.terminate = true;
			terminationReasons = new ArrayList<Object>();
		}
		this.terminationReasons.add(terminationReason);
	}

	/**
	 * 
	 * @return all the reasons encountered during progress
	 */
	public List<Object> getTerminationReasons() {
		// Null rather than empty until the first terminate. The view is read-only but reflects
		// reasons added later.
		if (terminationReasons != null)
			return Collections.unmodifiableList(this.terminationReasons);
		else
			return null;
	}

	/**
	 * Multi-line dump that prints each garbage value through its toString. The reason shows as
	 * null when the task is not terminated.
	 */
	public String toDebugString() {
		StringBuilder result = new StringBuilder();
		result.append("{");
		result.append(String.format("%n\t id: %s,%n", this.getTaskId()));
		result.append(String.format("\t date: %s,%n", this.getRequestDate()));
		result.append(String.format("\t terminated: %s,%n", this
				.isTerminated()));
		result.append(String.format("\t terminatedReason: %s,%n", this
				.getTerminatedReason()));
		result.append(String
				.format("\t buckets: %s,%n", this.bucketList));
		result.append(String.format("\t garbage: %s,%n", this.garbageBin));
		result.append('}');
		return result.toString();
	}

	@Override
	public String toString() {
		// One-line form. Reasons, buckets and garbage appear only in toDebugString.
		return String.format(
				"Task id: %s, started: %s, terminated: %s", this.getTaskId(),
				this.getRequestDate().toString(), this.isTerminated());
	}
}
