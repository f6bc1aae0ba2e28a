/*
 * Keeps named StopWatch timers that share one epoch, so their start times are comparable; timers
 * are started and stopped by name, and the live map is handed out.
 */
package com.inmobi.phoenix.util;

import java.util.HashMap;
import java.util.Map;

public class TimeKeeper {
  private Map<String, StopWatch> times;
  private final long epoch;
  
  public TimeKeeper(long epoch) {
    this.epoch = epoch;
    times = new HashMap<String, StopWatch>();
  }
  
  public boolean start(String name) {
    // Returns false when the name was already in use; the old watch is then replaced and lost.
    return times.put(name, new StopWatch(epoch)) == null;
  }
  
  public void stop(String name) {
    StopWatch stopWatch = times.get(name);
    if (stopWatch != null) {
      stopWatch.stop();
    }
  }
  
  public Map<String, StopWatch> getTimerMap() {
    return times;
  }
}
