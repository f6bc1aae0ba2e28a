package com.inmobi.phoenix.entity;

/**
 * The transcoder that an IP range maps to, known by its user agent.
 */
public final class Transcoder {
  /**
   * Stored as given, and the constructor does not reject null.
   */
  private final String userAgent;

  public Transcoder(final String userAgent) {
    this.userAgent = userAgent;
  }

  public String getUserAgent() {
    return userAgent;
  }
}
