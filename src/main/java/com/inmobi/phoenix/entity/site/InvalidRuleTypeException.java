package com.inmobi.phoenix.entity.site;

/**
 * Thrown when a rule configuration is not a supported type
 */
public class InvalidRuleTypeException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidRuleTypeException() {
		super();
	}

	public InvalidRuleTypeException(String message) {
		super(message);
	}

	/**
	 * Both the message and the cause are kept, so callers can report the rule and the underlying
	 * failure together.
	 */
	public InvalidRuleTypeException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidRuleTypeException(Throwable cause) {
		super(cause);
	}
}
