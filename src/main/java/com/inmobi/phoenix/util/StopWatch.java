/*
 * Times one interval in nanoTime units, from construction until stop, and reports its start
 * relative to a shared epoch.
 */
package com.inmobi.phoenix.util;

public class StopWatch {
  private final long epoch;
  private final long start;
  private long duration;
  
  public StopWatch(long epoch) {
    // -1 marks a watch not yet stopped; each stop call overwrites it.
    duration = -1;
    this.epoch = epoch;
    start = System.nanoTime();
  }
  
  public void stop() {
    duration = System.nanoTime() - start;
  }
  
  public long getDuration() {
    return duration;
  }
  
  public long getStartTime() {
    return start - epoch;
  }
}
