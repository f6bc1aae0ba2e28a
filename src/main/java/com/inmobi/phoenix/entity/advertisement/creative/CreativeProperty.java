package com.inmobi.phoenix.entity.advertisement.creative;

import lombok.Data;

/**
 * One named entry of a creative's click trackers or tracking script, bound by Gson.
 */
@Data
public class CreativeProperty {
  private String name;
  private String value;
}
