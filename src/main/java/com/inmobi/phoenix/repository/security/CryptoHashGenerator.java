/*
 * Base type for signers that turn a string or byte array into a hash string, identified as
 * entities by a Long id fixed at construction.
 */
package com.inmobi.phoenix.repository.security;

import com.inmobi.phoenix.batteries.data.LongIdentifiableEntity;

public abstract class CryptoHashGenerator implements LongIdentifiableEntity
{
  private static final long serialVersionUID = 1L;
  private Long id;

  public abstract String sign(String str);
  public abstract String sign(byte[] byteStream);

  public CryptoHashGenerator(String secretKey, Long id)
  {
    this.id = id;
  }

  @Override
  public Long getId()
  {
    return id;
  }
}
