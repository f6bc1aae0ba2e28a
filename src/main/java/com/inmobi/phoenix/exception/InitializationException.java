package com.inmobi.phoenix.exception;

/**
 * Checked, so a component that cannot start must report it to its caller.
 */
public class InitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}

	public InitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message becomes the cause's toString, as with Exception(Throwable).
	 */
	public InitializationException(Throwable cause) {
		super(cause);
	}
}
