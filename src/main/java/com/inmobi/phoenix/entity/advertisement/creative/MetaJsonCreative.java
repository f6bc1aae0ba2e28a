package com.inmobi.phoenix.entity.advertisement.creative;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Meta creative whose value is kept as the raw JSON text.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public class MetaJsonCreative extends BaseCreativeValue {
  /**
   * Kept as unparsed text, so equality compares raw strings and differs on whitespace alone.
   */
  private final String json;

  public MetaJsonCreative(final String json) {
    this.json = json;
  }
}
