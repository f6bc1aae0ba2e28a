package com.inmobi.phoenix.batteries.data;

import com.inmobi.phoenix.data.Entity;

/**
 * An entity known by its id, the key a repository holds it under.
 */
public interface IdentifiableEntity<K> extends Entity {
  /**
   * Two entities with equal ids replace each other in a repository.
   */
  K getId();
}
