package com.inmobi.phoenix.repository.advertisement;

import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.advertisement.Ad;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Finds an ad by its ad id. As the key builder of the ad indexes it keys each ad by its ad id and
 * by its ad group id, so one builder serves both AdIdQuery and AdGroupIdQuery.
 */
public class AdIdQuery implements RepositoryQuery, HashIndexKeyBuilder<Ad> {
  private String adId;

  /**
   * Key-builder form. Its adId stays null.
   */
  public AdIdQuery() {
  }

  public AdIdQuery(final String adId) {
    this.adId = adId;
  }

  @Override
  public Set<RepositoryQuery> createQueriesFromObject(final Ad ad) {
    // Each ad gets two keys. They never collide in the set, since each query's equals accepts only
    // its own class.
    final Set<RepositoryQuery> queries = new HashSet<RepositoryQuery>();
    queries.add(new AdIdQuery(ad.getAdId()));
    queries.add(new AdGroupIdQuery(ad.getAdGroupId()));
    return queries;
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof AdIdQuery && Objects.equals(adId, ((AdIdQuery) obj).adId);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(adId);
  }
}
