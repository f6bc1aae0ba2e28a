/*
 * Immutable ad-tag creative: the tag code, an rmSource string and four flags named for beacon,
 * click, TPIT and TPCT firing. Lombok generates the getters, toString, and equals/hashCode that
 * ignore superclass state.
 */
package com.inmobi.phoenix.entity.advertisement.creative;

import java.beans.ConstructorProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public class AdTagCreative extends BaseCreativeValue {
  private final String code;
  private final String rmSource;
  private final boolean firesBeaconUrl;
  private final boolean firesClickUrl;
  private final boolean firesTpit;
  private final boolean firesTpct;

  /**
   * Names the constructor arguments so libraries that read java.beans metadata can build instances
   * from named properties.
   */
  @ConstructorProperties({"code", "rmSource", "firesBeaconUrl", "firesClickUrl", "firesTpit", "firesTpct"})
  public AdTagCreative(
      final String code,
      final String rmSource,
      final boolean firesBeaconUrl,
      final boolean firesClickUrl,
      final boolean firesTpit,
      final boolean firesTpct) {
    this.code = code;
    this.rmSource = rmSource;
    this.firesBeaconUrl = firesBeaconUrl;
    this.firesClickUrl = firesClickUrl;
    this.firesTpit = firesTpit;
    this.firesTpct = firesTpct;

  }
}
