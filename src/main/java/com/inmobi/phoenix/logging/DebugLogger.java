/*
 * Per-task logging helper: each instance prefixes messages with its task id and writes them to a
 * shared system logger, copying them to a shared trace logger when the task is traceable. Both
 * shared loggers are static and set by init, which must run before any instance logs, since every
 * method uses the system logger.
 */
package com.inmobi.phoenix.logging;

import org.apache.log4j.Logger;

public class DebugLogger {

	private static Logger logger;
	private static Logger traceLogger;

	/**
	 * Returns a new instance on every call; nothing is cached per task id.
	 */
	public static DebugLogger getInstance(String taskId, boolean isTaskTraceable, boolean fullExceptionLogging) {
		return new DebugLogger(taskId, isTaskTraceable, fullExceptionLogging);
	}

	/**
	 * Sets the loggers shared by all instances, so a later call changes where existing instances
	 * write too.
	 */
	public static void init(Logger sysLogger, Logger taskTraceLogger) {
		logger = sysLogger;
		traceLogger = taskTraceLogger;
	}

	final private boolean isTaskTraceable;
	final private String taskId;
	private final boolean fullExceptionLogging;

	private DebugLogger(String taskId, boolean isTaskTraceable, boolean fullExceptionLogging) {
		this.taskId = taskId;
		this.isTaskTraceable = isTaskTraceable;
		this.fullExceptionLogging = fullExceptionLogging;
	}

	public void debug(String message) {
		// Formatting is skipped only when the system logger has debug off and the task is not
		// traceable; otherwise the system logger still filters by its own level.
		if (!logger.isDebugEnabled() && !isTaskTraceable) {
			return;
		}
		message = formatMessage(message);
		logger.debug(message);
		if (isTaskTraceable) {
			traceLogger.debug(message);
		}
	}

	public void debug(String message, Exception e) {
		if (!logger.isDebugEnabled() && !isTaskTraceable) {
			return;
		}
		message = formatMessage(message);
		// With full exception logging off and debug on, the system logger gets only the exception
		// message appended, e.g. "[abc] failed - timeout"; the trace logger always receives the
		// whole exception.
		if (!fullExceptionLogging && logger.isDebugEnabled()) {
			logger.debug(String.format("%s - %s", message, e.getMessage()));
		} else {
			logger.debug(message, e);
		}
		if (isTaskTraceable) {
			traceLogger.debug(message, e);
		}
	}

	public void error(String message) {
		// Unlike debug and info, the error, fatal and warn methods never skip on level before
		// formatting.
		message = formatMessage(message);
		logger.error(message);
		if (isTaskTraceable) {
			traceLogger.error(message);
		}
	}

	public void error(String message, Exception e) {
		message = formatMessage(message);
		if (!fullExceptionLogging) {
			logger.error(String.format("%s - %s", message, e.getMessage()));
		} else {
			logger.error(message, e);
		}
		if (isTaskTraceable) {
			traceLogger.error(message, e);
		}
	}

	public void fatal(String message) {
		message = formatMessage(message);
		logger.fatal(message);
		if (isTaskTraceable) {
			traceLogger.fatal(message);
		}
	}

	public void fatal(String message, Exception e) {
		message = formatMessage(message);
		if (!fullExceptionLogging) {
			logger.fatal(String.format("%s - %s", message, e.getMessage()));
		} else {
			logger.fatal(message, e);
		}
		if (isTaskTraceable) {
			traceLogger.fatal(message, e);
		}
	}

	public void info(String message) {
		if (!logger.isInfoEnabled() && !isTaskTraceable) {
			return;
		}
		message = formatMessage(message);
		logger.info(message);
		if (isTaskTraceable) {
			traceLogger.info(message);
		}
	}

	public void info(String message, Exception e) {
		if (!logger.isInfoEnabled() && !isTaskTraceable) {
			return;
		}
		message = formatMessage(message);
		if (!fullExceptionLogging && logger.isInfoEnabled()) {
			logger.info(String.format("%s - %s", message, e.getMessage()));
		} else {
			logger.info(message, e);
		}
		if (isTaskTraceable) {
			traceLogger.info(message, e);
		}
	}

	public boolean isDebugEnabled() {
		// True for a traceable task even when the system logger has debug off, because the trace
		// logger still receives the output.
		return isTaskTraceable || logger.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return isTaskTraceable || logger.isInfoEnabled();
	}

	public void warn(String message) {
		message = formatMessage(message);
		logger.warn(message);
		if (isTaskTraceable) {
			traceLogger.warn(message);
		}
	}

	public void warn(String message, Exception e) {
		message = formatMessage(message);
		if (!fullExceptionLogging) {
			logger.warn(String.format("%s - %s", message, e.getMessage()));
		} else {
			logger.warn(message, e);
		}
		if (isTaskTraceable) {
			traceLogger.warn(message, e);
		}
	}

	/**
	 * A null task id leaves the message unprefixed; otherwise task id "abc" and message "hello"
	 * become "[abc] hello".
	 */
	private String formatMessage(String message) {
		if (null != taskId) {
			return String.format("[%s] %s", taskId, message);
		} else {
			return message;
		}
	}
}
