/*
 * Extends RuntimeAdInfo for an ad chosen to serve, adding an impression UUID, optional tags and a
 * two-dimensional ETU key, and overriding getJSON with a fuller record cached in its own json
 * field.
 */
package com.inmobi.phoenix.entity.advertisement;

import com.inmobi.phoenix.batteries.util.WriteJSON;

import java.util.List;
import java.util.UUID;

public class SelectedAdInfo extends RuntimeAdInfo {
  UUID impId;
  List<String> adTags;
  String json;
  private String[][] etuKey;

  public SelectedAdInfo(final Ad advertisement) {
    super(advertisement);
  }

  public SelectedAdInfo(final RuntimeAdInfo runtimeAdInfo) {
    super(runtimeAdInfo);
  }

  /**
   * Carries over the impression id as well; tags and the ETU key start unset.
   */
  public SelectedAdInfo(SelectedAdInfo selectedAdInfo) {
    super(selectedAdInfo);
    impId = selectedAdInfo.impId;
  }


  @Override
  public String getJSON() {
    if (json == null) {
      json = "{" + "\"ad\":" + advertisement.getJSON() + ",\"impid\":";
      // impId must be set before the first call; tags and etu-key are written only when set.
      json += "\"" + impId.toString() + "\"";
      if (adTags != null) {
        json += ",\"tags\":" + WriteJSON.jsonString(this.adTags);
      }
      if (etuKey != null) {
        json += ",\"etu-key\":" + WriteJSON.jsonString(this.etuKey);
      }
      json += ",\"ranks\":" + WriteJSON.jsonString(this.ranks);
      json += ",\"slot\":" + getSelectedServingUnit().getId().toString();

      json += ",\"rtaid\":" + WriteJSON.jsonString(Integer.valueOf(getRtaId()));
      json += ",\"fence-id\":" + WriteJSON.jsonString(getFenceIdList());

      // A null tier concatenates as the JSON literal null.
      json += ",\"tier\":" + getTierInfo();
      json += ",\"csids\":" + WriteJSON.jsonString(this.getMatchedCsids());
      json += "}";

    }
    return json;
  }

  public void setAdTags(final List<String> adTags) {
    this.adTags = adTags;
  }

  public void setETUKey(final String[][] etuKey) {
    this.etuKey = etuKey;
  }

  public void setImpressionId(final UUID u) {
    this.impId = u;
  }

  @Override
  public String toString() {
    return super.toString();
  }

  public UUID getImpressionId() {
    return impId;

  }

}
