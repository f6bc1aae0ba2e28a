/*
 * Immutable value for a carrier with its country code and its country, region and city ids. Its
 * base-36 and JSON-array forms are built on first use and cached in transient fields, so they are
 * never serialized and are rebuilt after deserialization. Identity goes through getCarrierId,
 * which stands in the negated country id when the carrier id is 0. equals, hashCode, getJSON and
 * getCarrierIdBase36 all use that derived value, while toString prints the raw field.
 */
package com.inmobi.phoenix.entity;

import com.inmobi.phoenix.batteries.util.WriteJSON;
import com.inmobi.phoenix.data.Entity;

public final class Carrier implements Entity {
  private static final long serialVersionUID = 1L;
  private final int         carrierId;
  private final String      countryCode;
  private final int         countryId;
  private final int         regionId;
  private final int         cityId;

  /**
   * Each cache starts null and is filled by its getter on first call; being transient, it is null
   * again after deserialization.
   */
  private transient String  carrierJSON;
  private transient String  carrierIdBase36;
  private transient String  countryIdBase36;
  private transient String  regionIdBase36;
  private transient String  cityIdBase36;

  public Carrier(final int carrierId, final String countryCode,
      final int countryId) {
    // Region and city default to 0, as when the input has no region.
    this(carrierId, countryCode, countryId, 0, 0);
  }

  public Carrier(final int carrierId, final String countryCode,
      final int countryId, final int regionId, final int cityId) {
    this.carrierId = carrierId;
    this.countryCode = countryCode;
    this.countryId = countryId;
    this.regionId = regionId;
    this.cityId = cityId;
  }

  // Without a carrier id, the negated country id stands in for it
  public int getCarrierId() {
    return (carrierId != 0) ? carrierId : (-countryId);
  }

  public String getCarrierIdBase36() {
    if (carrierIdBase36 == null) {
      // Uses the derived id, so carrierId 0 with countryId 94 gives -94, rendered as "-2m" (2*36 +
      // 22).
      carrierIdBase36 = Long.toString(getCarrierId(), 36);
    }
    return carrierIdBase36;
  }

  public String getCityIdBase36() {
    if (cityIdBase36 == null) {
      cityIdBase36 = Long.toString(cityId, 36);
    }
    return cityIdBase36;
  }

  public String getCountryIdBase36() {
    if (countryIdBase36 == null) {
      countryIdBase36 = Long.toString(countryId, 36);
    }
    return countryIdBase36;
  }

  public String getJSON() {
    if (null == carrierJSON) {
      // For carrierId 0, countryId 94, region 0 and city 0 this yields "[-94,94," plus the quoted
      // country code plus ",0,0]".
      carrierJSON = "[" + getCarrierId() + "," + getCountryId() + ","
          + WriteJSON.jsonString(getCountryCode()) + "," + getRegionId() + ","
          + getCityId() + "]";
    }
    return carrierJSON;
  }

  public String getRegionIdBase36() {
    if (regionIdBase36 == null) {
      regionIdBase36 = Long.toString(regionId, 36);
    }
    return regionIdBase36;
  }

  @Override
  public String toString() {
    // Prints the raw carrierId field, so 0 appears here even where getCarrierId would return the
    // negated country id.
    return String.format("{\"cid\":%d,\"cnid\":%d,\"cc\":\"%s\"}", carrierId,
        countryId, countryCode);
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this)
      return true;
    if (!(o instanceof Carrier))
      return false;
    final Carrier other = (Carrier) o;
    // Because this compares derived ids, Carrier(0, cc, 5) equals Carrier(-5, cc, 5) when the
    // other fields match.
    if (this.getCarrierId() != other.getCarrierId())
      return false;
    Object thisCountryCode = this.getCountryCode();
    Object otherCountryCode = other.getCountryCode();
    if (thisCountryCode == null ? otherCountryCode != null : !thisCountryCode
        .equals(otherCountryCode))
      return false;
    if (this.getCountryId() != other.getCountryId())
      return false;
    if (this.getRegionId() != other.getRegionId())
      return false;
    if (this.getCityId() != other.getCityId())
      return false;
    return true;
  }
  @Override
  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    // Hashes the derived id too, which keeps hashCode consistent with equals for the 0 versus
    // negated-country case.
    result = result * PRIME + this.getCarrierId();
    Object countryCode = this.getCountryCode();
    result = result * PRIME + (countryCode == null ? 0 : countryCode.hashCode());
    result = result * PRIME + this.getCountryId();
    result = result * PRIME + this.getRegionId();
    result = result * PRIME + this.getCityId();
    return result;
  }
  public String getCountryCode() {
    return this.countryCode;
  }
  public int getCountryId() {
    return this.countryId;
  }
  public int getRegionId() {
    return this.regionId;
  }
  public int getCityId() {
    return this.cityId;
  }

}
