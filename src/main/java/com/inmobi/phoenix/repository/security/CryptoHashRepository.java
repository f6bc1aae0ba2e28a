/*
 * Builds a set of signers at startup from a separate properties file and keeps them in the
 * inherited hash repository, keyed by their Long ids. init reads the file name, walks the listed
 * key ids, reads each id's type and value, creates an HmacSha1Crc for the supported type and adds
 * it, stamping the refresh time; any bad entry aborts init with an InitializationException.
 */
package com.inmobi.phoenix.repository.security;

import com.inmobi.phoenix.batteries.data.AbstractHashRepository;
import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryManager;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.exception.UnpreparedException;
import com.inmobi.phoenix.repository.security.impl.HmacSha1Crc;
import com.inmobi.phoenix.util.PropertiesUtil;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

public class CryptoHashRepository extends
  AbstractHashRepository<CryptoHashGenerator, Long>
  implements RepositoryManager
{
  /**
   * Stays -1 until a key is added, so an empty key list leaves it at -1.
   */
  private long                   lastRefreshTime = -1L;

  public void destroy() { }

  public HashIndexKeyBuilder<CryptoHashGenerator> getHashIndexKeyBuilder(String str)
  {
    return null;
  }

  public Repository getRepository()
  {
    return this;
  }

  @Override
  public void init(Logger logger, Configuration configuration,
                   String configurationPrefix)
    throws InitializationException
  {

    super.init(logger, configuration, configurationPrefix);

    // Read from the configuration root, not under configurationPrefix.
    String keyFileName = configuration.getString("keyfilename");

    PropertiesConfiguration keyList;

    try {
      keyList = new PropertiesConfiguration(keyFileName);

      // Commons Configuration splits list values on commas by default, so key=1,2 yields two ids.
      String[] keys = keyList.getStringArray("key");

      for(String k : keys) {
        try {
          Long id = Long.parseLong(k);
          // Gathers the key.<id>.* entries, e.g. key.1.type and key.1.value for id 1.
          Configuration keyProps = PropertiesUtil.getChildProperties(keyList, "key." + k);
          String keyType = keyProps.getString("type");
          // Only HmacSha1Crc is accepted; any other or missing type fails the whole init.
          if ("HmacSha1Crc".equals(keyType)) {
            CryptoHashGenerator keygen = new HmacSha1Crc(keyProps.getString("value"), id);
            this.add(keygen);
            lastRefreshTime = System.currentTimeMillis();
          } else {
            throw new InitializationException("Unknown key type: " + keyType);
          }
        } catch (NumberFormatException e1) {
          throw new InitializationException(e1);
        }
        catch (RepositoryException re) { throw new InitializationException(re); }
      }
    } catch (ConfigurationException e) {
      throw new InitializationException(e);
    }
  }

  @Override
  public CryptoHashGenerator queryUniqueResult(RepositoryQuery query)
    throws RepositoryException, UnpreparedException
  {
    return null;
  }

  public long getLastUpdateTime()
  {
    return lastRefreshTime;
  }

}
