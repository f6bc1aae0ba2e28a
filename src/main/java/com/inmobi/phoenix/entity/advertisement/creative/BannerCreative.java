package com.inmobi.phoenix.entity.advertisement.creative;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Banner image creative, bound by Gson from its value JSON.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public class BannerCreative extends BaseCreativeValue {
  /**
   * Lombok adds getters only, and there is no constructor or setter, so the fields are filled by
   * Gson.
   */
  private String url;
  private int width;
  private int height;
}
