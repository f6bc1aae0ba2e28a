package com.inmobi.phoenix.entity.advertisement.creative;

/**
 * Creative type
 */
public enum CreativeType {

  /**
   * text or ticker ads
   */
  TEXT(0),

  /**
   * banner ads
   */
  BANNER(1),

  /**
   * banner ads based off of impression tracking urls
   */
  BANNER_URL(3),

  /**
   * Rich media creatives
   */
  EXPANDABLE(5),

  /**
   * Rich mediea creatives
   */
  INTERSTITIAL(6),

  /**
   * Two piece video creative
   */
  TWO_PIECE(7),

  /**
   * Rich mediea creatives
   */
  RICH_BANNER(8),

  /**
   * J-son based adTag creative
   */
  META(9);

  /**
   * The codes have gaps, with no 2 or 4. fromValue returns null for those and for any other code
   * it does not list, so add each new constant to its switch.
   */
  private final int creativeType;

  CreativeType(int creativeType) { this.creativeType = creativeType; }

  /**
   * Returns the possibly-null CreativeType corresponding to the given typeValue code.
   * @param typeValue the type value
   * @return the possibly-null CreativeType corresponding to the given typeValue code
   */
  public static CreativeType fromValue(final int typeValue) {
    switch (typeValue) {
      case 0:
        return TEXT;

      case 1:
        return BANNER;

      case 3:
        return BANNER_URL;

      case 5:
        return EXPANDABLE;

      case 6:
        return INTERSTITIAL;

      case 7:
        return TWO_PIECE;

      case 8:
        return RICH_BANNER;

      case 9:
        return META;

      default:
        return null;
    }
  }

  /**
   * Returns the code for this CreativeType.
   * @return the code for this CreativeType
   */
  public int getValue() {
    return creativeType;
  }
}
