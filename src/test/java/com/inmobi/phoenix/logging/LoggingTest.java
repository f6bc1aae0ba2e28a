/*
 * Captures log4j output into lists to check that component loggers tag each event with their
 * component name. It also checks that DebugLogger tags lines with the task id and sends the lines
 * of traceable tasks to the trace logger as well.
 */
package com.inmobi.phoenix.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class LoggingTest {
  /**
   * Prints the level, then the componentName MDC value in brackets, then the message; an empty MDC
   * value prints as [].
   */
  private static final PatternLayout LAYOUT = new PatternLayout("%p [%X{componentName}] %m");

  /**
   * A logger from the project's factory whose output lands in the returned list.
   */
  private static List<String> capture(Logger logger) {
    List<String> lines = new ArrayList<>();
    // Removing existing appenders and turning off additivity keeps earlier setup out of the list
    // and keeps these lines away from parent loggers.
    logger.removeAllAppenders();
    logger.setAdditivity(false);
    logger.addAppender(new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        // The layout does not print throwables, so the exception message is appended after " !" to
        // make it visible to the assertions.
        String throwable = event.getThrowableInformation() == null ? ""
            : " !" + event.getThrowableInformation().getThrowable().getMessage();
        lines.add(LAYOUT.format(event) + throwable);
      }

      @Override
      public void close() {
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }
    });
    return lines;
  }

  @Test
  void componentLoggerTagsEachEventWithTheComponentName() {
    // The project's factory makes this name a ComponentNameLogger, which the cast below relies on;
    // the name must not have been created earlier through another factory.
    Logger logger = Logger.getLogger("logging-test", new LoggerFactory());
    logger.setLevel(Level.INFO);
    List<String> lines = capture(logger);
    ClWrapper wrapper = new ClWrapper((ComponentNameLogger) logger, "wrapper", "ccidDetector");
    wrapper.info("started");
    // This line is dropped because the logger's level is INFO.
    wrapper.debug("hidden below INFO");
    wrapper.error("failed", new IllegalStateException("boom"));
    wrapper.log(Level.WARN, "careful");
    assertEquals(List.of("INFO [ccidDetector] started", "ERROR [ccidDetector] failed !boom",
        "WARN [ccidDetector] careful"), lines);
  }

  @Test
  void debugLoggerTagsLinesWithTheTaskAndTracesTraceableTasks() {
    Logger system = Logger.getLogger("system-test");
    system.setLevel(Level.INFO);
    Logger trace = Logger.getLogger("trace-test");
    trace.setLevel(Level.DEBUG);
    List<String> systemLines = capture(system);
    List<String> traceLines = capture(trace);
    DebugLogger.init(system, trace);

    DebugLogger traced = DebugLogger.getInstance("t1", true, false);
    traced.debug("detail");
    traced.warn("slow", new RuntimeException("timeout"));
    DebugLogger.getInstance("t2", false, false).info("plain");
    // The system logger at INFO skips the debug line and gets the warning with the exception
    // message folded into its text; the trace logger gets t1's lines with the exception attached,
    // and nothing from the untraced t2.
    assertEquals(List.of("WARN [] [t1] slow - timeout", "INFO [] [t2] plain"), systemLines);
    assertEquals(List.of("DEBUG [] [t1] detail", "WARN [] [t1] slow !timeout"), traceLines);
  }
}
