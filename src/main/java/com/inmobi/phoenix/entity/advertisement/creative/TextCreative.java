package com.inmobi.phoenix.entity.advertisement.creative;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Text creative, bound by Gson from its value JSON.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public class TextCreative extends BaseCreativeValue {
  /**
   * With callSuper false, equals and hashCode ignore the fields of BaseCreativeValue.
   */
  private String text;
}
