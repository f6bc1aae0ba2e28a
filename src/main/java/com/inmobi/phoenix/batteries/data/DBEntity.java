package com.inmobi.phoenix.batteries.data;

import java.sql.Timestamp;

/**
 * A row built by a repository: either an entity or an error, with the row's modified_on time.
 */
public class DBEntity<T extends IdentifiableEntity<K>, K> {
  private final T entity;
  private final EntityError<K> error;
  private final Timestamp modifiedOn;

  /**
   * Exactly one of entity and error is non-null, and modifiedOn may be null.
   */
  public DBEntity(T entity, Timestamp modifiedOn) {
    this.entity = entity;
    this.error = null;
    this.modifiedOn = modifiedOn;
  }

  /**
   * For a row that should remove whatever is held under the error's id.
   */
  public DBEntity(EntityError<K> error, Timestamp modifiedOn) {
    this.entity = null;
    this.error = error;
    this.modifiedOn = modifiedOn;
  }

  public T getEntity() {
    return entity;
  }

  public EntityError<K> getError() {
    return error;
  }

  public Timestamp getModifiedOn() {
    return modifiedOn;
  }
}
