/*
 * Implementing types supply their own JSON text, which WriteJSON returns unchanged.
 */
package com.inmobi.phoenix.batteries.util;

public interface JSONable {
  public String getJSON();
}
