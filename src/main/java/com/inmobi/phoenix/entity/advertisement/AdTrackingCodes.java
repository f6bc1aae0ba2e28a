/*
 * Keeps an ordered list of tracking-code containers plus a flag saying whether the ad has any, and
 * can flatten the containers' values into one space-separated string.
 */
package com.inmobi.phoenix.entity.advertisement;

import java.io.Serializable;
import java.util.LinkedList;

public class AdTrackingCodes implements Serializable {

  private static final long serialVersionUID = -1L;
  private boolean isHavingTrackingCodes;
  private String trackingCodes = "";

  private LinkedList<TrackingCodeContainer> top;

  AdTrackingCodes() {
    isHavingTrackingCodes = false;
    top = new LinkedList<TrackingCodeContainer>();
  }

  /**
   * The flag is set by callers and is not tied to the list's contents.
   */
  public void setIsHavingTrackingCodes(final boolean setTo) {
    this.isHavingTrackingCodes = setTo;
  }

  public boolean getIsHavingTrackingCodes() {
    return isHavingTrackingCodes;
  }

  public LinkedList<TrackingCodeContainer> returnTop() {
    return top;
  }

  public void addTrackingCode(final TrackingCodeContainer t) {
    this.top.add(t);
  }

  public int getSize() {
    if (null == top) {
      return 0;
    }

    return top.size();
  }

  public TrackingCodeContainer getTrackingCodeAtIndex(final int index) {
    return top.get(index);
  }

  /**
   * Each call appends every value with a leading space to the existing string, so values "a" and
   * "b" give " a b" and a second call gives " a b a b"; call it once, after all codes are added.
   */
  public void concateAllTrackingCodes() {

    final int size = top.size();
    if (size == 0) {
      return;
    }

    for (int i = 0; i < size; i++) {
      this.trackingCodes += (" " + getTrackingCodeAtIndex(i).getValue());
    }
  }

  public String getTrackingCodes() {
    return trackingCodes;
  }
}
