/*
 * Wraps one Ad with the state gathered while it is considered for a request: a string-keyed info
 * map, named ranks, the chosen serving unit, effective slot size, tier, fence ids, bid and CBP
 * parameters and matched csids. Callers fill it through setters. getJSON turns the ad, ranks and
 * slot id into a string cached in jsonRepresentation, and setRank clears that cache. The copy
 * constructor gives the new instance its own info and rank maps but shares the other referenced
 * objects with the source.
 */
package com.inmobi.phoenix.entity.advertisement;

import com.inmobi.phoenix.batteries.util.JSONable;
import com.inmobi.phoenix.batteries.util.WriteJSON;
import com.inmobi.phoenix.entity.adgroup.BidParams;
import com.inmobi.phoenix.entity.adgroup.CbpParams;
import com.inmobi.phoenix.entity.servingunit.ServingUnit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class RuntimeAdInfo implements JSONable {
  public enum AdInfoEnum {
    CLICKURL, BANNERURL, BEACONURL, PLACEMENT, ADCOPY, GUID
  }

  protected Ad advertisement;
  protected Map<String, Object> adInfo;
  protected Map<String, Double> ranks;
  /**
   * Cached result of getJSON; null means the string must be rebuilt on the next call.
   */
  private String jsonRepresentation;
  private ServingUnit selectedServingUnit;
  private int effectiveSlotWidth;
  private int effectiveSlotHeight;
  private int rtaId;
  private Set<Long> fenceIdList;
  private Integer servedTier;
  private CbpParams cbpParams;
  private BidParams bidParams;
  private List<Integer> matchedCsids;

  public RuntimeAdInfo(final Ad advertisement) {
    this.advertisement = advertisement;
    adInfo = new TreeMap<String, Object>();
    ranks = new TreeMap<String, Double>();
    rtaId = 0;
    fenceIdList = new HashSet<Long>();
    matchedCsids = new ArrayList<>();
  }

  /**
   * Copies adInfo and ranks entry by entry into the fresh TreeMaps made by this(...), so later
   * puts on either object do not reach the other, though the stored values are shared; the JSON
   * cache is not copied, so the copy builds its own string.
   */
  public RuntimeAdInfo(final RuntimeAdInfo runtimeAdInfo) {
    this(runtimeAdInfo.advertisement);
    for (final Map.Entry<String, Object> entry : runtimeAdInfo.adInfo.entrySet()) {
      adInfo.put(entry.getKey(), entry.getValue());
    }
    for (final Map.Entry<String, Double> entry : runtimeAdInfo.ranks.entrySet()) {
      ranks.put(entry.getKey(), entry.getValue());
    }
    selectedServingUnit = runtimeAdInfo.getSelectedServingUnit();
    // The copy starts with rtaId 0 rather than the source's value.
    rtaId = 0;
    // fenceIdList and matchedCsids take the very collections the source's getters return, so
    // changing one of them in place is seen through both instances.
    fenceIdList = runtimeAdInfo.getFenceIdList();
    servedTier = runtimeAdInfo.getTierInfo();
    cbpParams = runtimeAdInfo.getCbpParams();
    bidParams = runtimeAdInfo.getBidParams();
    matchedCsids = runtimeAdInfo.getMatchedCsids();
    effectiveSlotHeight = runtimeAdInfo.effectiveSlotHeight;
    effectiveSlotWidth = runtimeAdInfo.effectiveSlotWidth;
  }

  public Object getAdInfo(final String key) {
    return adInfo.get(key);
  }

  public Ad getAdvertisement() {
    return advertisement;
  }

  public void setSelectedServingUnit(final ServingUnit servingUnit) {
    selectedServingUnit = servingUnit;
  }

  public ServingUnit getSelectedServingUnit() {

    return selectedServingUnit;
  }

  @Override
  public String getJSON() {
    if (jsonRepresentation == null) {
      // The selected serving unit must be set before the first call because its id is read here;
      // output looks like {"ad":...,"ranks":...,"slot":42}, with the slot id unquoted.
      jsonRepresentation = "{" + "\"ad\":" + advertisement.getJSON() + ",\"ranks\":";
      jsonRepresentation += WriteJSON.jsonString(this.ranks);
      jsonRepresentation += ",\"slot\":" + selectedServingUnit.getId().toString();
      jsonRepresentation += "}";
    }
    return jsonRepresentation;
  }

  public Double getRank(final String key) {
    return ranks.get(key);
  }

  public void setAdInfo(final String key, final Object value) {
    adInfo.put(key, value);
  }

  public synchronized void setRank(final String key, final Double value) {
    // Drops the cached JSON so the new rank shows up in the next getJSON result.
    if (jsonRepresentation != null) {
      jsonRepresentation = null;
    }
    ranks.put(key, value);
  }

  public int getRtaId() {
    return rtaId;
  }

  public void setRtaId(final int rtaId) {
    this.rtaId = rtaId;
  }

  public void setFenceIdList(final Set<Long> fenceIdList) {
    this.fenceIdList = fenceIdList;
  }

  public Set<Long> getFenceIdList() {
    return fenceIdList;
  }

  public void setMatchedCsids(final Set<Integer> matchedCsids) {
    // Always replaces the list: a null or empty set leaves it empty, otherwise the TreeSet sorts
    // the ids ascending, e.g. {7, 3, 5} becomes [3, 5, 7].
    this.matchedCsids = new ArrayList<>();
    if (null != matchedCsids && !matchedCsids.isEmpty()) {
      this.matchedCsids.addAll(new TreeSet<>(matchedCsids));
    }
  }

  public List<Integer> getMatchedCsids() {
    return matchedCsids;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append(String.format("{%n"));
    // Only the ad and the key-sorted adInfo map are printed; ranks and the other fields are left
    // out.
    builder.append(String.format("id: %s%n", advertisement.toString()));
    builder.append(String.format("%s%n", adInfo));
    builder.append("}");
    return builder.toString();
  }

  /**
   * Returns the live map rather than a copy.
   */
  public Map<String, Double> getRanksMap() {
    return ranks;
  }

  public void setTierInfo(final Integer tierInfo) {
    this.servedTier = tierInfo;
  }

  public Integer getTierInfo() {
    return servedTier;
  }

  public CbpParams getCbpParams() {
    return cbpParams;
  }

  public void setCbpParams(final CbpParams cbpParams) {
    this.cbpParams = cbpParams;
  }

  public void setEffectiveSlotWidth(final int effectiveSlotWidth) {
    this.effectiveSlotWidth = effectiveSlotWidth;
  }

  public int getEffectiveSlotWidth() {
    return effectiveSlotWidth;
  }

  public void setEffectiveSlotHeight(final int effectiveSlotHeight) {
    this.effectiveSlotHeight = effectiveSlotHeight;
  }

  public int getEffectiveSlotHeight() {
    return effectiveSlotHeight;
  }

  public BidParams getBidParams() {
    return bidParams;
  }

  public void setBidParams(final BidParams bidParams) {
    this.bidParams = bidParams;
  }

}
