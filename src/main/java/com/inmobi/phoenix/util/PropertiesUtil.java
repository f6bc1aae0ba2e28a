/*
 * Static helpers read typed values from a Commons Configuration object. The required-value readers
 * reject a null config or key with InitializationException before the lookup. getString falls back
 * to a caller default, and getChildProperties returns the subset under a prefix.
 */
package com.inmobi.phoenix.util;

import com.inmobi.phoenix.exception.InitializationException;

import org.apache.commons.configuration.Configuration;

public class PropertiesUtil {
  public static boolean getBoolean(Configuration config, String key)
    throws InitializationException
  {
    if (config == null)
      throw new InitializationException(
        "Config object provided for required key retrieval [" + key + "]"
        + " is null"
      );
    if (key == null)
      throw new InitializationException(
        "Required key to be retrieved from config is null"
      );
    return config.getBoolean(key);
  }
  
  public static String getString(Configuration config, String key,
                                 String defaultVal) {
    // A missing key yields null here, which is swapped for defaultVal; config itself is not
    // null-checked.
    String value = config.getString(key);
    if (value == null)
      return defaultVal;
    return value;
  }
  
  /**
   * A null config, a null key and a missing value each raise InitializationException, so callers
   * get a checked error instead of a null.
   */
  public static String getStringRequired(Configuration config, String key)
    throws InitializationException
  {
    if (config == null)
      throw new InitializationException(
        "Config object provided for required key retrieval [" + key + "]"
        + " is null"
      );
    if (key == null)
      throw new InitializationException(
        "Required key to be retrieved from config is null"
      );
    String value = config.getString(key);
    if (value == null)
      throw new InitializationException(
        "Value for required config key [" + key + "] is null"
      );
    return value;
  }
  
  public static Configuration getChildProperties(Configuration config,
                                           String prefix) {
    return config.subset(prefix);
  }
}
