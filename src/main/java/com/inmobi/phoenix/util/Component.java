/*
 * Declares a single method by which an implementation reports its instance name.
 */
package com.inmobi.phoenix.util;

public interface Component {
  String getInstanceName();
}
