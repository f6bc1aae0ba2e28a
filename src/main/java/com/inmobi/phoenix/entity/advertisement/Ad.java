/*
 * Holds one ad's identifying, targeting and pricing values with its creatives, and indexes those
 * creatives by slot id when built. Identity comes only from the numeric incremental id: equals,
 * hashCode, toString and the base-36 form all derive from it. The first creative in the list
 * supplies the content provider and the rich-media text used in the JSON-like array summary. Slot
 * lookups go through the map built in the constructor.
 */
package com.inmobi.phoenix.entity.advertisement;

import com.google.common.collect.ImmutableMap;
import com.inmobi.adserve.types.Category;
import com.inmobi.phoenix.batteries.data.IdentifiableEntity;
import com.inmobi.phoenix.entity.adgroup.AdGroup;
import com.inmobi.phoenix.entity.advertisement.creative.AdTagCreative;
import com.inmobi.phoenix.entity.advertisement.creative.ContentProvider;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeType;
import com.inmobi.phoenix.entity.advertisement.creative.RichMediaSproutCreative;

import java.util.List;
import java.util.Map;

public class Ad implements IdentifiableEntity<Long> {

  private static final long serialVersionUID = 1L;
  private Long adIncId;
  /**
   * Cache for getIdBase36; it stays null until the first call.
   */
  private String adIncIdBase36;
  private Category category;
  private String adId;
  private CreativeType adFormat;
  private String adName;
  private int adVersion;
  private String advertiserId;
  private String adTileUrl;
  private boolean adroitFeedbackEnabled;
  private double ecpcFactor;
  private String campaignId;
  private String adGroupId;
  private AdGroup.MarketPlace marketPlace;
  private String landingURL;
  private String lowerCasedLandingUrl;
  private String status;
  private final boolean roiGuidStatus;
  private final boolean roiSiteStatus;
  private List<CreativeEntity> creativeList;
  /**
   * Maps slot id to creative, built once in the constructor from creativeList; creatives without a
   * slot id appear only in the list.
   */
  private Map<Integer, CreativeEntity> creativeEntityMap;

  public Ad(final Long adIncId, final int adVersion,
            final String adId, final String adName, final CreativeType creativeType,
            final String advertiserId, final String adTileUrl, final boolean adroitFeedbackEnabled,
            final double ecpcFactor, final String campaignId, final String adGroupId,
            final Category category, final String landingURL, final String status,
            final boolean roiGuidStatus, final boolean roiSiteStatus,
            final List<CreativeEntity> creativeList, final AdGroup.MarketPlace marketPlace) {
    this.adIncId = adIncId;
    this.adVersion = adVersion;
    this.adId = adId;
    this.marketPlace = marketPlace;
    this.adName = adName;
    this.adFormat = creativeType;
    this.advertiserId = advertiserId;
    // Null adTileUrl, campaignId and adGroupId are stored as empty strings, so their getters and
    // getJSON never yield null for them.
    if (adTileUrl == null) {
      this.adTileUrl = "";
    } else {
      this.adTileUrl = adTileUrl;
    }
    this.adroitFeedbackEnabled = adroitFeedbackEnabled;
    this.ecpcFactor = ecpcFactor;
    if (campaignId == null) {
      this.campaignId = "";
    } else {
      this.campaignId = campaignId;
    }
    if (adGroupId == null) {
      this.adGroupId = "";
    } else {
      this.adGroupId = adGroupId;
    }
    this.category = category;
    this.landingURL = landingURL;
    // landingURL must not be null here; the lower-cased copy is computed once, with the default
    // locale, and served by getLowerCasedLandingUrl.
    this.lowerCasedLandingUrl = this.landingURL.toLowerCase();
    this.status = status;
    this.roiGuidStatus = roiGuidStatus;
    this.roiSiteStatus = roiSiteStatus;
    this.creativeList = creativeList;
    // creativeList must not be null. Guava's builder rejects duplicate keys at build(), so two
    // creatives sharing a slot id make construction fail with IllegalArgumentException.
    final ImmutableMap.Builder<Integer, CreativeEntity> creativeMapBuilder = new ImmutableMap.Builder<Integer, CreativeEntity>();
    for (CreativeEntity creativeEntity : creativeList) {
      if (creativeEntity.getSlotId() != null) {
        creativeMapBuilder.put(creativeEntity.getSlotId(), creativeEntity);
      }
    }
    this.creativeEntityMap = creativeMapBuilder.build();
  }

  /**
   * Reads the first creative only, so an empty creative list throws here rather than returning
   * null.
   */
  public ContentProvider getContentProvider() {
    return creativeList.get(0).getContentProvider();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof Ad)) {
      return false;
    }
    Ad other = (Ad) obj;
    // Equality rests on adIncId alone, which must be non-null; two ads with the same id but
    // different names are equal.
    if (!adIncId.equals(other.adIncId)) {
      return false;
    }
    return true;
  }

  @Override
  public Long getId() {
    return adIncId;
  }

  /**
   * Computes the base-36 text once and reuses it; for example id 36 gives "10" and id 35 gives
   * "z".
   */
  public String getIdBase36() {
    if (adIncIdBase36 == null) {
      adIncIdBase36 = Long.toString(getId(), 36);
    }

    return adIncIdBase36;
  }

  /**
   * Builds a bracketed nine-value array: incremental id, version, then quoted ad id, ad group id,
   * campaign id, advertiser id, marketplace, format label and rich-media text.
   */
  public String getJSON() {
    final StringBuilder jsonFormation = new StringBuilder();
    String adFormat = "";
    String richMedia = "";

    // Banner-like types get a short label: TWO_PIECE becomes "2-RM" and the others "BANNER". Only
    // INTERSTITIAL and EXPANDABLE also fetch rich-media text, so an INTERSTITIAL ad with id 7 and
    // version 2 yields [7,2,"…","…","…","…","…","BANNER","<first creative's url or code>"].
    if (getAdFormat() == CreativeType.BANNER
      || getAdFormat() == CreativeType.TWO_PIECE
          || getAdFormat() == CreativeType.INTERSTITIAL
          || getAdFormat() == CreativeType.EXPANDABLE) {
      adFormat = "BANNER";
      if (getAdFormat() == CreativeType.TWO_PIECE) {
        adFormat = "2-RM";
      } else if (getAdFormat() == CreativeType.INTERSTITIAL
          || getAdFormat() == CreativeType.EXPANDABLE
          || getAdFormat() == CreativeType.RICH_BANNER) {
        richMedia = getRichMedia();
      }
      jsonFormation.append("[").append(adIncId).append(",").append(getAdVersion())
          .append(",").append("\"").append(getAdId()).append("\"").append(",").append("\"")
          .append(getAdGroupId()).append("\"").append(",").append("\"").append(getCampaignId())
          .append("\"").append(",").append("\"").append(getAdvertiserId()).append("\"")
          .append(",").append("\"").append(getMarketPlace()).append("\"").append(",").append("\"")
          .append(adFormat).append("\"").append(",").append("\"").append(richMedia).append("\"")
          .append("]");
    } else {
      // All other types print the enum value itself as the format and leave the rich-media field
      // as an empty quoted string.
      jsonFormation.append("[").append(adIncId).append(",").append(getAdVersion())
          .append(",").append("\"").append(getAdId()).append("\"").append(",").append("\"")
          .append(getAdGroupId()).append("\"").append(",").append("\"").append(getCampaignId())
          .append("\"").append(",").append("\"").append(getAdvertiserId()).append("\"")
          .append(",").append("\"").append(getMarketPlace()).append("\"").append(",").append("\"")
          .append(getAdFormat()).append("\"").append(",").append("\"").append(richMedia)
          .append("\"").append("]");
    }

    return jsonFormation.toString();
  }

  public Category getAdCategory() {
    return category;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Matches equals by using only adIncId; the long sum is cast to int, keeping its low 32 bits,
    // so id 5 gives 36.
    result = (int) (prime * result + adIncId);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();

    // Only the id is printed, between braces on separate lines using the platform line separator.
    builder.append(String.format("{%n"));
    builder.append(String.format("id: %d%n", getId()));
    builder.append("}");

    return builder.toString();
  }

  /**
   * Returns null when no creative carried this slot id, including creatives whose slot id was
   * null.
   */
  public CreativeEntity getCreative(final int slotId) {
    return creativeEntityMap.get(slotId);
  }

  /**
   * Returns "UNKNOWN" when the list is empty, the first creative has no content provider, or the
   * provider matches no case below.
   */
  public String getRichMedia() {

    String urlString = "UNKNOWN";
    if (!creativeList.isEmpty()) {
      final CreativeEntity creativeEntity = creativeList.get(0);
      if (creativeEntity.getContentProvider() != null) {
        switch (creativeEntity.getContentProvider()) {
          // A SPROUT provider requires the creative value to be a RichMediaSproutCreative; any
          // other value type throws ClassCastException.
          case SPROUT:
            final RichMediaSproutCreative richMediaSproutCreative = (RichMediaSproutCreative)
              creativeList.get(0).getValue();
            urlString = richMediaSproutCreative.getUrl();
            break;
          // SELF and OTHERS both expect an AdTagCreative and return its code.
          case SELF:
          case OTHERS:
            final AdTagCreative adTagCreative = (AdTagCreative) creativeList.get(0).getValue();
            urlString = adTagCreative.getCode();
            break;
        }
      }
    }

    return urlString;
  }

  /**
   * Throws IllegalStateException whenever the list size is not exactly one, including an empty
   * list.
   */
  public CreativeEntity getOnlyCreative() {
    if (getCreativeList().size() == 1) {
      return creativeList.get(0);
    }
    throw new IllegalStateException("Has more than one creative.");
  }

  public String getAdId() {
    return adId;
  }

  public CreativeType getAdFormat() {
    return adFormat;
  }

  public String getAdName() {
    return adName;
  }

  public int getAdVersion() {
    return adVersion;
  }

  public String getAdvertiserId() {
    return advertiserId;
  }

  public String getAdTileUrl() {
    return adTileUrl;
  }

  public boolean isAdroitFeedbackEnabled() {
    return adroitFeedbackEnabled;
  }

  public double getEcpcFactor() {
    return ecpcFactor;
  }

  public String getCampaignId() {
    return campaignId;
  }

  public String getAdGroupId() {
    return adGroupId;
  }

  public AdGroup.MarketPlace getMarketPlace() {
    return marketPlace;
  }

  public String getLandingURL() {
    return landingURL;
  }

  public String getLowerCasedLandingUrl() {
    return lowerCasedLandingUrl;
  }

  public String getStatus() {
    return status;
  }

  public boolean isRoiGuidStatus() {
    return roiGuidStatus;
  }

  public boolean isRoiSiteStatus() {
    return roiSiteStatus;
  }

  /**
   * Returns the stored list itself, the same one the slot map was built from.
   */
  public List<CreativeEntity> getCreativeList() {
    return creativeList;
  }
}
