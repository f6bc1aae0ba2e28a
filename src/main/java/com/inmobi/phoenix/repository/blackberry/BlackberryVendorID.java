/*
 * Entity keyed by a long vendor id that maps to the Carrier built for it by
 * BlackberryVendorIDRepository. getId exposes the vendor id as the entity key.
 */
package com.inmobi.phoenix.repository.blackberry;

import com.inmobi.phoenix.batteries.data.LongIdentifiableEntity;
import com.inmobi.phoenix.entity.Carrier;

/*
 * This holds map of vendorID to Carrier
 */
public class BlackberryVendorID implements LongIdentifiableEntity {
  private static final long serialVersionUID = 1L;
  private long              vendorID;
  private Carrier           carrier;

  public BlackberryVendorID(final long id, final Carrier carrier) {
    this.vendorID = id;
    this.carrier = carrier;
  }

  public Carrier getCarrier() {
    return carrier;
  }

  @Override
  public Long getId() {
    return vendorID;
  }

  public String getJSON() {
    return null;
  }

}
