/*
 * Serializable table of IPv4 address ranges mapped to carriers, held as three parallel arrays in
 * which index i gives one range's start, end and Carrier. AsvSerializer builds it from a delimited
 * text file and writes it after a leading int version; AsvValidator reads it back and writes the
 * text form again. The constructor checks the arrays before deriving the rounded version and entry
 * count.
 */
package com.inmobi.phoenix.repository.ccid;

import com.inmobi.phoenix.entity.Carrier;

import java.io.InvalidObjectException;
import java.io.ObjectInputValidation;
import java.io.Serializable;

final class CcidIPv4Dump implements Serializable,ObjectInputValidation {


  private static final long serialVersionUID = 7664478022677356598L;
  private final long        generationTime;
  private final int         generationVersion;
  private final byte        roundedGenerationVersion;
  private final long[]      startAddresses;
  private final long[]      endAddresses;
  private final Carrier[]  carrier;  
  private final int entryCount;

  public long getGenerationTime() {
    return generationTime;
  }

  public int getGenerationVersion() {
    return generationVersion;
  }

  public byte getRoundedGenerationVersion() {
    return roundedGenerationVersion;
  }

  /**
   * Returns the stored array itself, so writes to it change this dump.
   */
  public long[] getStartAddresses() {
    return startAddresses;
  }

  public long[] getEndAddresses() {
    return endAddresses;
  }

  public Carrier[] getCarrier() {
    return carrier;
  }

  public int getEntryCount() {
    return entryCount;
  }

  public CcidIPv4Dump(final long generationTime, final int generationVersion,
      final long[] startAddresses, final long[] endAddresses, Carrier[] carrier) {
    this.generationTime = generationTime;
    this.generationVersion = generationVersion;
    this.startAddresses = startAddresses;
    this.endAddresses = endAddresses;
    this.carrier = carrier;
    // Validation runs before the derived fields are set, and a failure surfaces as
    // IllegalArgumentException wrapping the InvalidObjectException.
    try {
      this.validateObject();
    } catch (InvalidObjectException e) {
      throw new IllegalArgumentException(e);
    }
    // Example: version 62 gives 63, version 63 gives 1, and version 64 gives 2.
    this.roundedGenerationVersion = roundedGeneration(generationVersion);
    // After validation this is also the length of endAddresses and carrier.
    this.entryCount = startAddresses.length;
  }

  static byte roundedGeneration(final int fullValue) {
    // from 1 to 63
    return (byte) ((fullValue % 63) + 1);
  }

  @Override
  public void validateObject() throws InvalidObjectException {
    final int n = startAddresses.length;
    if (startAddresses == null || endAddresses == null || carrier == null)
      throw new InvalidObjectException("Found a null array");
    // Arrays of 3 starts, 3 ends and 2 carriers fail here, since every index must have all three
    // parts.
    if (n != endAddresses.length || n != carrier.length)
      throw new InvalidObjectException("Not all array sizes match");
    for (Carrier c : carrier)
      if (null == c)
        throw new InvalidObjectException(
            "At least one of the carrier entries was a null");
  }

}
