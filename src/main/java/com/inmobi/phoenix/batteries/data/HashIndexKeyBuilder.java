package com.inmobi.phoenix.batteries.data;

import com.inmobi.phoenix.data.RepositoryQuery;

import java.util.Set;

/**
 * Gives the keys an entity is indexed under; a query equal to one of them finds the entity.
 */
public interface HashIndexKeyBuilder<T> {
  /**
   * The keys are hash map keys and need equals and hashCode; an empty set leaves the entity
   * unindexed.
   */
  Set<RepositoryQuery> createQueriesFromObject(T object);
}
