package com.inmobi.phoenix.exception;

/**
 * This exception is thrown when anyone attempts to obtain a connection from a 
 * Manager instance before it was prepared deliberately. 
 */
public class UnpreparedException extends RuntimeException {

	/**
	 * Unchecked, unlike the other exceptions here, so it can be thrown without declaring it.
	 */
	private static final long serialVersionUID = 1L;
	
	public UnpreparedException(String message) {
		super(message);
	}

	public UnpreparedException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnpreparedException(Throwable cause) {
		super(cause);
	}

}
