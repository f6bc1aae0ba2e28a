/*
 * One class serves as both the query and its key builder: each AdSiteFilter is indexed under a
 * single SiteFilterQuery holding its siteIncId, and a query with an equal siteIncId finds that
 * entry through equals and hashCode.
 */
package com.inmobi.phoenix.repository.adsitefilter;

import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.adsitefilter.AdSiteFilter;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

/**
 * Finds the filters of a site by its siteIncId; also the key builder of that index.
 */
public class SiteFilterQuery implements RepositoryQuery, HashIndexKeyBuilder<AdSiteFilter> {
	private Long siteIncId;

	/**
	 * Leaves siteIncId null; such a query matches only filters whose siteIncId is null.
	 */
	public SiteFilterQuery() {
	}

	public SiteFilterQuery(final Long siteIncId) {
		this.siteIncId = siteIncId;
	}

	@Override
	public Set<RepositoryQuery> createQueriesFromObject(final AdSiteFilter adSiteFilter) {
		return Collections.<RepositoryQuery>singleton(new SiteFilterQuery(adSiteFilter.getSiteIncId()));
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof SiteFilterQuery && Objects.equals(siteIncId, ((SiteFilterQuery) obj).siteIncId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(siteIncId);
	}
}
