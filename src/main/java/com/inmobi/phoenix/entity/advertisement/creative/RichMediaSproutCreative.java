/*
 * Immutable creative holding a URL and an external id; Lombok supplies getters, equals/hashCode
 * and toString, and @ConstructorProperties names the constructor arguments for bean-aware binding.
 */
package com.inmobi.phoenix.entity.advertisement.creative;

import java.beans.ConstructorProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public class RichMediaSproutCreative extends BaseCreativeValue {
  private final String url;
  private final String externalId;

  @ConstructorProperties({"url", "externalId"})
  public RichMediaSproutCreative(
      final String url,
      final String externalId) {
    this.url = url;
    this.externalId = externalId;
  }
}
