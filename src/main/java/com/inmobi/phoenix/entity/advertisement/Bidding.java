/*
 * Maps site types to bid amounts under a single CPC or CPM marketplace.
 */
package com.inmobi.phoenix.entity.advertisement;

import java.util.HashMap;
import java.util.Map;

public class Bidding {

  public enum MarketPlace {
    CPC,
    CPM;
  }

  private Map<Long, Double> bids;
  private MarketPlace marketPlace;

  public Bidding(final MarketPlace marketPlace) {
    this.marketPlace = marketPlace;
    bids = new HashMap<Long, Double>();
  }

  public Bidding(final MarketPlace marketPlace, final Map<Long, Double> bids) {
    this.marketPlace = marketPlace;
    // Keeps the given map itself, so setBid writes into the caller's map and the caller's later
    // changes show here.
    this.bids = bids;
  }

  /**
   * Returns null for a site type with no bid.
   */
  public Double getBid(final Long siteType) {
    return bids.get(siteType);
  }

  public MarketPlace getMarketPlace() {
    return marketPlace;
  }

  public void setBid(final Long siteType, final Double bid) {
    bids.put(siteType, bid);
  }
}
