/*
 * Serializable pair of an int type code and a string value; only code in this package can
 * construct one, but the fields are public and mutable.
 */
package com.inmobi.phoenix.entity.advertisement;

import java.io.Serializable;

public class TrackingCodeContainer implements Serializable {
  private static final long serialVersionUID = -1L;
  public int type;
  public String value;

  TrackingCodeContainer(final int t, final String s) {
    this.type = t;
    this.value = s;
  }

  public int getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  public void setType(final int t) {
    type = t;
  }

  public void setValue(final String s) {
    value = s;
  }

}
