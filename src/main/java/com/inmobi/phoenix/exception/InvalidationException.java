/*
 * Checked exception for an instance that could not be invalidated, built from a message, a cause,
 * or both.
 */
package com.inmobi.phoenix.exception;

public class InvalidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidationException(String message) {
		super(message);
	}

	public InvalidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidationException(Throwable cause) {
		super(cause);
	}
}
