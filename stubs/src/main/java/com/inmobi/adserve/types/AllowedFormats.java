/*
 * Stand-in: the ad server's ad format type, which this project cannot have. Only the constants
 * that this project uses.
 */
package com.inmobi.adserve.types;

public enum AllowedFormats {
  TEXT, TEXTBANNER, BANNER
}
