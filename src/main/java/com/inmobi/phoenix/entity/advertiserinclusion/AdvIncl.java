/*
 * Holds one site's inclusion settings: a site id, a set of advertiser ids as strings, a set of ad
 * ids as longs, and an active flag, all fixed at construction. Identity rests on the site id
 * alone, since equals, hashCode, getId and toString read only siteId, while getJSON also prints
 * both sets.
 */
package com.inmobi.phoenix.entity.advertiserinclusion;

import com.inmobi.phoenix.batteries.data.IdentifiableEntity;

import java.util.Set;

public class AdvIncl implements IdentifiableEntity<String> {

	private static final long serialVersionUID = 1L;

	private final String siteId;
	private final Set<String> advertiserInclList;
	private final Set<Long>   adInclList;
	private final boolean     active;

	public AdvIncl(final String siteId,
      Set<String> advertiserInclList,
      Set<Long> adInclList,
			final boolean active) {
		this.siteId = siteId;
		// The sets are stored by reference, so later changes the caller makes to them show through
		// the getters.
		this.advertiserInclList = advertiserInclList;
    this.adInclList = adInclList;
		this.active = active;
	}

	@Override
  public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof AdvIncl)) {
			return false;
		}
		AdvIncl other = (AdvIncl) obj;
    // Only siteId is compared, so two objects with the same site but different sets or flags are
    // equal; siteId must be non-null here and in hashCode.
    if (!siteId.equals(other.siteId)) {
			return false;
		}
		return true;
	}

	@Override
	public String getId() {
		return siteId;
	}

	public Set<String> getAdvertiserInclList() {
		return advertiserInclList;
	}

  public Set<Long> getAdInclList() {
		return adInclList;
	}

	public boolean isActive() {
		return active;
	}

	public String getJSON() {
		// For site s1 with advertisers {a} and ads {7} this yields [s1,[a],"[7]"], quoting only
		// the ad set.
		return "[" + siteId + "," + getAdvertiserInclList() + "," + "\""
				+ getAdInclList() + "\"" + "]";
	}

	@Override
  public int hashCode() {
    return siteId.hashCode();
  }

  @Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append(String.format("{%n"));
		builder.append(String.format("id: %s%n", getId()));
		builder.append("}");
		return builder.toString();
	}

}
