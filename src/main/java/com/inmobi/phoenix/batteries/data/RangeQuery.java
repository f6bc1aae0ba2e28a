package com.inmobi.phoenix.batteries.data;

import com.inmobi.phoenix.data.RepositoryQuery;

/**
 * Asks for the range that holds a number.
 */
public class RangeQuery implements RepositoryQuery {
  /**
   * Matches a range when lower <= value <= upper.
   */
  private final long value;

  public RangeQuery(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
