package com.inmobi.phoenix.repository.advertisement;

import com.inmobi.phoenix.data.RepositoryQuery;

import java.util.Objects;

/**
 * Finds the ads of an ad group by its ad group id; AdIdQuery builds its keys.
 */
public class AdGroupIdQuery implements RepositoryQuery {
  /**
   * Sole key: equality and hash use only this id, and null is allowed.
   */
  private final String adGroupId;

  public AdGroupIdQuery(final String adGroupId) {
    this.adGroupId = adGroupId;
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof AdGroupIdQuery && Objects.equals(adGroupId, ((AdGroupIdQuery) obj).adGroupId);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(adGroupId);
  }
}
