package com.inmobi.phoenix.entity.servingunit;

/**
 * A slot that an ad is served in.
 */
public class ServingUnit {
  /**
   * Boxed, and the constructor accepts null.
   */
  private final Long id;

  public ServingUnit(final Long id) {
    this.id = id;
  }

  public Long getId() {
    return id;
  }
}
