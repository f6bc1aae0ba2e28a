/*
 * Presents a ComponentNameLogger as a plain log4j Logger: each overridden logging and level-check
 * call is forwarded to the wrapped logger, and every logging call also passes the component name
 * fixed at construction. The overridden methods consult only the wrapped logger, so their levels
 * come from it rather than from this Logger's own settings.
 */
package com.inmobi.phoenix.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * A logger that delegates every call to a component logger, passing along
 * the name of the component.
 */
public class ClWrapper extends Logger {

	/**
	 * Store an instance of component logger to call its methods.
	 */
	private final ComponentNameLogger realLogger;

	/**
	 * The name of the component where the creation happened.
	 */
	private final String componentName;

	/**
	 * The logger name only reaches log4j's Logger constructor; the component logger and component
	 * name are kept for all later delegation.
	 */
	public ClWrapper(ComponentNameLogger componentLogger, String loggerName, String componentName) {
		super(loggerName);
		this.realLogger = componentLogger;
		this.componentName = componentName;
	}

	/**
	 * Level checks carry no component name; they simply mirror the wrapped logger.
	 */
	public boolean isTraceEnabled() {
		return realLogger.isTraceEnabled();
	}

	public void trace(Object message, Throwable t) {
		realLogger.trace(message, t, this.componentName);
	}

	public void trace(Object message) {
		realLogger.trace(message, this.componentName);
	}

	public void debug(Object message, Throwable t) {
		realLogger.debug(message, t, this.componentName);
	}

	public void debug(Object message) {
		realLogger.debug(message, this.componentName);
	}

	public void error(Object message, Throwable t) {
		realLogger.error(message, t, this.componentName);
	}

	public void error(Object message) {
		realLogger.error(message, this.componentName);
	}

	public void fatal(Object message, Throwable t) {
		realLogger.fatal(message, t, this.componentName);
	}

	public void fatal(Object message) {
		realLogger.fatal(message, this.componentName);
	}

	/**
	 * The effective level reported is the wrapped logger's, not the one log4j would compute for
	 * this logger's own name.
	 */
	public Level getEffectiveLevel() {
		return realLogger.getEffectiveLevel();
	}

	public void info(Object message, Throwable t) {
		realLogger.info(message, t, this.componentName);
	}

	public void info(Object message) {
		realLogger.info(message, this.componentName);
	}

	public boolean isDebugEnabled() {
		return realLogger.isDebugEnabled();
	}

	public boolean isEnabledFor(Priority level) {
		return realLogger.isEnabledFor(level);
	}

	public boolean isInfoEnabled() {
		return realLogger.isInfoEnabled();
	}

	public void log(Priority priority, Object message, Throwable t) {
		realLogger.log(priority, message, t, this.componentName);
	}

	public void log(Priority priority, Object message) {
		realLogger.log(priority, message, this.componentName);
	}

	/**
	 * The caller's fully qualified class name is forwarded unchanged, together with the component
	 * name.
	 */
	public void log(String callerFQCN, Priority level, Object message,
			Throwable t) {
		realLogger.log(callerFQCN, level, message, t, this.componentName);
	}

	public void warn(Object message, Throwable t) {
		realLogger.warn(message, t, this.componentName);
	}

	public void warn(Object message) {
		realLogger.warn(message, this.componentName);
	}
}
