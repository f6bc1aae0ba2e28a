/*
 * Carries one creative's settings, dimensions, trackers and payload; Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString over all fields.
 */
package com.inmobi.phoenix.entity.advertisement;

import com.inmobi.phoenix.entity.advertisement.creative.ContentProvider;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeContentType;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeProperty;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeType;
import com.inmobi.phoenix.entity.advertisement.creative.CreativeValue;

import java.util.HashSet;
import java.util.List;

import lombok.Data;

@Data
public class CreativeEntity {

  private Integer creativeId;
  private CreativeType creativeType;
  private ContentProvider contentProvider;
  /**
   * Ad uses this as the key of its slot map; null leaves the creative out of that map, and
   * duplicates within one ad fail Ad construction.
   */
  private Integer slotId;
  private Integer templateReferenceId;
  private Double contentSize;
  private Integer actualHeight;
  private Integer actualWidth;
  private String landingUrl;
  private String adMeta;
  /**
   * Ad.getRichMedia casts this according to the content provider: a RichMediaSproutCreative for
   * SPROUT, an AdTagCreative for SELF or OTHERS.
   */
  private CreativeValue value;
  private long attributeMap;
  private List<CreativeProperty> clickTrackers;
  private List<CreativeProperty> trackingScript;
  private CreativeContentType creativeContentType;
  private HashSet<Integer> sdkSet;
  private Object jsonObject;
}
