package com.inmobi.phoenix.repository.ccid;

import com.inmobi.phoenix.batteries.data.RangeQuery;
import com.inmobi.phoenix.data.RepositoryQuery;

/**
 * Asks for the carrier of an IP in the CCID generation of the given rounded version; a null
 * version asks for the newest generation.
 */
public class VersionedCcidQuery implements RepositoryQuery {
  private final RangeQuery rangeQuery;
  /**
   * Boxed so that null can mean no version. A value that no loaded generation has also gets the
   * newest.
   */
  private final Byte roundedVersion;

  public VersionedCcidQuery(final RangeQuery rangeQuery, final Byte roundedVersion) {
    this.rangeQuery = rangeQuery;
    this.roundedVersion = roundedVersion;
  }

  public RangeQuery getRangeQuery() {
    return rangeQuery;
  }

  public Byte getRoundedVersion() {
    return roundedVersion;
  }
}
