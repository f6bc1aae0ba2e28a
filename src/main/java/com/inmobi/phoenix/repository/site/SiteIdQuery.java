/*
 * Looks up sites by site id and, as the key builder of that index, keys each site under exactly
 * one query that holds its own id. equals and hashCode use only the id, so a lookup query matches
 * the key built from a site with the same id, and two null ids count as equal.
 */
package com.inmobi.phoenix.repository.site;

import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.site.Site;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

/**
 * Finds a site by its site id string; also the key builder of that index.
 */
public class SiteIdQuery implements RepositoryQuery, HashIndexKeyBuilder<Site> {
  private String siteId;

  public SiteIdQuery() {
  }

  public SiteIdQuery(String siteId) {
    this.siteId = siteId;
  }

  @Override
  public Set<RepositoryQuery> createQueriesFromObject(Site site) {
    return Collections.<RepositoryQuery>singleton(new SiteIdQuery(site.getSiteId()));
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof SiteIdQuery && Objects.equals(siteId, ((SiteIdQuery) obj).siteId);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(siteId);
  }
}
