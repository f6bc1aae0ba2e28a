/*
 * Pairs a Carrier with a one-byte rounded generation version, like the value
 * CcidIPv4Dump.roundedGeneration produces. Equality and hashing look only at the carrier, so equal
 * carriers from different generations compare equal.
 */
package com.inmobi.phoenix.entity;

import java.beans.ConstructorProperties;

public class VersionedCarrier {
  private final byte    roundedGenerationVersion;
  private final Carrier carrier;

  /**
   * These names let bean-based tools map the two properties onto the constructor arguments in this
   * order.
   */
  @ConstructorProperties({ "roundedGenerationVersion", "carrier" })
  public VersionedCarrier(final byte roundedGenerationVersion,
      final Carrier carrier) {
    this.roundedGenerationVersion = roundedGenerationVersion;
    this.carrier = carrier;
  }

  public byte getRoundedGenerationVersion() {
    return roundedGenerationVersion;
  }

  public Carrier getCarrier() {
    return carrier;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this)
      return true;
    if (!(o instanceof VersionedCarrier))
      return false;
    final VersionedCarrier other = (VersionedCarrier) o;
    // The reverse check lets a subclass that overrides canEqual refuse equality from either side.
    if (!other.canEqual(this))
      return false;
    Object thisCarrier = this.getCarrier();
    Object otherCarrier = other.getCarrier();
    if (thisCarrier == null ? otherCarrier != null : !thisCarrier
        .equals(otherCarrier))
      return false;
    return true;
  }
  public boolean canEqual(final Object other) {
    return other instanceof VersionedCarrier;
  }
  @Override
  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    Object carrier = this.getCarrier();
    result = result * PRIME + (carrier == null ? 0 : carrier.hashCode());
    return result;
  }
}
