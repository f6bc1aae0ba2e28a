/*
 * Stand-in: the ad server's content category type, which this project cannot have. Only the
 * constants that this project uses.
 */
package com.inmobi.adserve.types;

public enum Category {
  PERFORMANCE, MATURE, FAMILY_SAFE
}
