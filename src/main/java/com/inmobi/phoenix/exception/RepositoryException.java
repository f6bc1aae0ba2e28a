/*
 * Checked exception for repository failures, built from a message, an underlying cause, or both,
 * so callers must handle it.
 */
package com.inmobi.phoenix.exception;

public class RepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public RepositoryException(String message) {
		super(message);
	}

	public RepositoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public RepositoryException(Throwable cause) {
		super(cause);
	}
}
