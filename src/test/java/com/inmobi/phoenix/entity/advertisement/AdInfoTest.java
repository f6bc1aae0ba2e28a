/*
 * Checks the JSON that a selected ad produces and the smaller JSON of a runtime copy of it. It
 * also checks that an ad group aggregate keeps its checksum until it is told to recompute it.
 */
package com.inmobi.phoenix.entity.advertisement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.inmobi.adserve.types.Category;
import com.inmobi.phoenix.entity.adgroup.AdGroup;
import com.inmobi.phoenix.entity.adgroup.RuntimeAdGroupInfo;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeType;
import com.inmobi.phoenix.entity.servingunit.ServingUnit;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class AdInfoTest {

  /**
   * Builds one CPM banner ad whose only creative sits in slot 4.
   */
  private static Ad ad() {
    CreativeEntity creative = new CreativeEntity();
    creative.setSlotId(4);
    return new Ad(12L, 3, "ad", "Ad", CreativeType.BANNER, "adv", null, false, 1.0, "cmp", "ag",
        Category.PERFORMANCE, "http://L", "activated", false, false, List.of(creative),
        AdGroup.MarketPlace.CPM);
  }

  @Test
  void selectedAdJson() {
    SelectedAdInfo selected = new SelectedAdInfo(ad());
    selected.setSelectedServingUnit(new ServingUnit(7L));
    selected.setImpressionId(new UUID(0, 1));
    selected.setAdTags(List.of("t1"));
    selected.setMatchedCsids(Set.of(5, 2));
    selected.setRank("ctr", 0.5);
    // The slot printed is the serving unit's 7, not the creative's 4; the csids come out sorted
    // even though Set.of has no order, and the rank shows four decimals.
    assertEquals("{\"ad\":[12,3,\"ad\",\"ag\",\"cmp\",\"adv\",\"CPM\",\"BANNER\",\"\"],"
        + "\"impid\":\"00000000-0000-0000-0000-000000000001\",\"tags\":[\"t1\"],"
        + "\"ranks\":{\"ctr\":0.5000},\"slot\":7,\"rtaid\":0,\"fence-id\":[],\"tier\":null,"
        + "\"csids\":[2,5]}", selected.getJSON());
    // The runtime copy keeps only the ad, the ranks and the slot, and drops the impression id,
    // tags, rtaid, fence-id, tier and csids.
    assertEquals("{\"ad\":[12,3,\"ad\",\"ag\",\"cmp\",\"adv\",\"CPM\",\"BANNER\",\"\"],"
        + "\"ranks\":{\"ctr\":0.5000},\"slot\":7}", new RuntimeAdInfo(selected).getJSON());
  }

  @Test
  void aggregateChecksumIsCachedUntilComputed() {
    AdAggregateByAdGroup aggregate = new AdAggregateByAdGroup(new RuntimeAdGroupInfo());
    aggregate.addShortlistedAd(new RuntimeAdInfo(ad()));
    int first = aggregate.getChecksum();
    aggregate.addShortlistedAd(new RuntimeAdInfo(ad()));
    // Adding a second ad leaves the checksum as it was first computed; only computeChecksum brings
    // it to the hash of the current ad list.
    assertEquals(first, aggregate.getChecksum());
    aggregate.computeChecksum();
    assertEquals(aggregate.getAds().hashCode(), aggregate.getChecksum());
  }
}
