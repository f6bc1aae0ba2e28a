/*
 * Signs data by running HMAC-MD5 with the secret key over the bytes, then returning the CRC32 of
 * that MAC as hex. Each thread gets its own initialised Mac through a ThreadLocal, since a Mac
 * keeps state between calls.
 */
package com.inmobi.phoenix.repository.security.impl;

import com.inmobi.phoenix.repository.security.CryptoHashGenerator;

import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Crc extends CryptoHashGenerator
{
  private static final long serialVersionUID = 1L;
  private ThreadSafeMac mac;
  private static class ThreadSafeMac extends ThreadLocal<Mac>
  {
    String secretKey;

    public ThreadSafeMac(String secretKey)
    {
      this.secretKey = secretKey;
    }

    @Override
    public Mac initialValue()
    {
      try {
        // Key bytes use the platform default charset, as does sign(String).
        SecretKeySpec sk = new SecretKeySpec(secretKey.getBytes(), "HmacMD5");
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(sk);
        return mac;
      } catch (Exception e) {
        return null;
      }
    }
  }
  public HmacSha1Crc(String secretKey, Long id)
  {
    super(secretKey, id);
    mac = new ThreadSafeMac(secretKey);
  }

  @Override
  public String sign(byte[] byteStream)
  {
    CRC32 crc = new CRC32();
    crc.update(mac.get().doFinal(byteStream));
    // Hex has no leading zeros, so a CRC of 0x00ab12cd gives ab12cd.
    return Long.toHexString(crc.getValue());
  }

  @Override
  public String sign(String s)
  {
    return sign(s.getBytes());
  }

  public String getJSON()
  {
    return null;
  }
}
