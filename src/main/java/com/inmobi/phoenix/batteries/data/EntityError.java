package com.inmobi.phoenix.batteries.data;

/**
 * A row that could not be built into an entity: its id and the reason.
 */
public class EntityError<K> {
  private final K id;
  private final String error;

  /**
   * The id is what a loading repository removes when it gets this error.
   */
  public EntityError(K id, String error) {
    this.id = id;
    this.error = error;
  }

  public K getId() {
    return id;
  }

  public String getError() {
    return error;
  }
}
