/*
 * Mutable holder pairing a boolean outcome with an optional diagnostics message, read and written
 * through getters and setters.
 */
package com.inmobi.phoenix.batteries.util;

public class BooleanStatus {
  private String diagnostics;
  private boolean status;

  /**
   * Leaves status false and diagnostics null.
   */
  public BooleanStatus() {}

  public BooleanStatus(boolean status) {
    this.status = status;
  }

  public String getDiagnostics() {
    return diagnostics;
  }

  public boolean getStatus() {
    return status;
  }

  public void setDiagnostics(String diagnostics) {
    this.diagnostics = diagnostics;
  }

  public void setStatus(boolean status) {
    this.status = status;
  }
}
