package com.inmobi.phoenix.entity.adgroup;

/**
 * An ad group; its market place is the pricing model of its ads.
 */
public class AdGroup {

  /**
   * Ad.getJSON writes this by its enum name, for example "CPC".
   */
  public enum MarketPlace {
    CPC,
    CPM
  }
}
