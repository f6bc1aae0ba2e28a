package com.inmobi.phoenix.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A logger whose events carry the name of the component that wrote them, under the event property
 * COMPONENT_NAME, so a layout shows it with %X{componentName}. Made by {@link LoggerFactory}.
 */
public class ComponentNameLogger extends Logger {

	/**
	 * Property key for the component name on each event. Layouts read it under this exact name.
	 */
	public static final String COMPONENT_NAME = "componentName";

	/**
	 * Calls come through ClWrapper, so the caller is the one that called the wrapper.
	 */
	private static final String FQCN = ClWrapper.class.getName();

	/**
	 * Protected, so code outside this package and its subclasses cannot build one directly.
	 */
	protected ComponentNameLogger(String name) {
		super(name);
	}

	public void trace(Object message, String componentName) {
		log(FQCN, Level.TRACE, message, null, componentName);
	}

	public void trace(Object message, Throwable t, String componentName) {
		log(FQCN, Level.TRACE, message, t, componentName);
	}

	public void debug(Object message, String componentName) {
		log(FQCN, Level.DEBUG, message, null, componentName);
	}

	public void debug(Object message, Throwable t, String componentName) {
		log(FQCN, Level.DEBUG, message, t, componentName);
	}

	public void info(Object message, String componentName) {
		log(FQCN, Level.INFO, message, null, componentName);
	}

	public void info(Object message, Throwable t, String componentName) {
		log(FQCN, Level.INFO, message, t, componentName);
	}

	public void warn(Object message, String componentName) {
		log(FQCN, Level.WARN, message, null, componentName);
	}

	public void warn(Object message, Throwable t, String componentName) {
		log(FQCN, Level.WARN, message, t, componentName);
	}

	public void error(Object message, String componentName) {
		log(FQCN, Level.ERROR, message, null, componentName);
	}

	public void error(Object message, Throwable t, String componentName) {
		log(FQCN, Level.ERROR, message, t, componentName);
	}

	public void fatal(Object message, String componentName) {
		log(FQCN, Level.FATAL, message, null, componentName);
	}

	public void fatal(Object message, Throwable t, String componentName) {
		log(FQCN, Level.FATAL, message, t, componentName);
	}

	public void log(Priority priority, Object message, String componentName) {
		log(FQCN, priority, message, null, componentName);
	}

	public void log(Priority priority, Object message, Throwable t, String componentName) {
		log(FQCN, priority, message, t, componentName);
	}

	/**
	 * Logs as Logger.log does, with the component name set on the event.
	 */
	public void log(String callerFQCN, Priority level, Object message, Throwable t,
			String componentName) {
		// These are the same two checks Logger.log makes. A repository threshold above this level,
		// or a level below the effective one, drops the call before any event is built.
		if (repository.isDisabled(level.toInt()) || !level.isGreaterOrEqual(getEffectiveLevel())) {
			return;
		}
		LoggingEvent event = new LoggingEvent(callerFQCN, this, level, message, t);
		// Stored on this event only, so it never reaches other events or threads as an MDC value
		// would.
		event.setProperty(COMPONENT_NAME, componentName);
		// Appenders of this logger and, where additivity holds, of its ancestors receive the
		// event.
		callAppenders(event);
	}
}
