/*
 * Collects the shortlisted runtime ads of one ad group, in insertion order, and gives the group a
 * checksum equal to the list's hashCode.
 */
package com.inmobi.phoenix.entity.advertisement;

import com.inmobi.phoenix.entity.adgroup.RuntimeAdGroupInfo;

import java.util.ArrayList;
import java.util.List;

public final class AdAggregateByAdGroup {
  private final List<RuntimeAdInfo> adsByAdgroupId;
  private Integer aggregateChecksum;
  private final RuntimeAdGroupInfo adGroupInfo;

  public AdAggregateByAdGroup(final RuntimeAdGroupInfo adGroupInfo) {
    adsByAdgroupId = new ArrayList<RuntimeAdInfo>();
    this.adGroupInfo = adGroupInfo;
  }

  public RuntimeAdGroupInfo getAdGroupInfo() {
    return adGroupInfo;
  }

  public void addShortlistedAd(final RuntimeAdInfo ad) {
    adsByAdgroupId.add(ad);
  }

  public void computeChecksum() {
    aggregateChecksum = adsByAdgroupId.hashCode();
  }

  /**
   * The checksum is computed only on first use and then cached, so ads added afterwards, or
   * through getAds, leave it stale until computeChecksum is called again.
   */
  public int getChecksum() {
    if (aggregateChecksum == null) {
      computeChecksum();
    }
    return aggregateChecksum;
  }

  public List<RuntimeAdInfo> getAds() {
    return adsByAdgroupId;
  }
}
