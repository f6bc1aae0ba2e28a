/*
 * Stand-in: the ad server's JSON path index of META creatives, which this project cannot have. As
 * a small replacement it keeps the parsed JSON of each active META creative by creative id.
 */
package com.inmobi.adserve.adtemplate.repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JpathIndexer {
  private final Map<Integer, Object> creatives = new ConcurrentHashMap<>();

  /**
   * Indexes the creative's parsed JSON while it is active, and drops it once it is not.
   */
  public void updateForCreative(Integer creativeId, Object json, boolean active) {
    if (active) {
      creatives.put(creativeId, json);
    } else {
      creatives.remove(creativeId);
    }
  }
}
