/*
 * Log4j logger factory that makes every created logger a ComponentNameLogger.
 */
package com.inmobi.phoenix.logging;

import org.apache.log4j.Logger;

public class LoggerFactory implements org.apache.log4j.spi.LoggerFactory {

	public Logger makeNewLoggerInstance(String name) {
		return new ComponentNameLogger(name);
	}
}
