/*
 * Wraps one site filter row for the repository: the site id, its FilterData and whether the row is
 * expired. Equality, hashing and getId all come from the FilterData id, so two filters with the
 * same filter id are equal whatever their site or expiry.
 */
package com.inmobi.phoenix.entity.adsitefilter;

import com.inmobi.phoenix.batteries.data.IdentifiableEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSiteFilter implements IdentifiableEntity<Long> {

	private static final long serialVersionUID = 1L;
	private final Long siteIncId;
	private final FilterData filterData;
	private final boolean expired;

	public AdSiteFilter(final Long siteIncId, final FilterData filterData, final boolean expired) {
		this.siteIncId = siteIncId;
		this.filterData = filterData;
		this.expired = expired;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AdSiteFilter other = (AdSiteFilter) obj;
		if (!filterData.getId().equals(other.getId())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return filterData.getId().hashCode();
	}

	public Long getSiteIncId() {
		return siteIncId;
	}

	public boolean isExpired() {
		return expired;
	}

	public FilterData getFilterData() {
		return filterData;
	}

	/**
	 * Builds a two-key object of siteIncId and filterId; if either put throws JSONException, it
	 * returns null rather than a partial string.
	 */
	public String getJSON() {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("siteIncId", this.getSiteIncId());
			jsonObject.put("filterId", this.filterData.getId());
		} catch (JSONException je) {
			return null;
		}
		return jsonObject.toString();
	}

	@Override
	public Long getId() {
		return filterData.getId();
	}

}
