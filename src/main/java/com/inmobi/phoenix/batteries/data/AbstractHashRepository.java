package com.inmobi.phoenix.batteries.data;

import com.google.common.collect.ImmutableSet;
import com.inmobi.phoenix.data.ManagedRepository;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.exception.UnpreparedException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * Entities by id, with hash indexes for the query classes that were prepared. Changes are
 * serialized; lookups read without locking and see each index entry either before or after a
 * change.
 */
public abstract class AbstractHashRepository<T extends IdentifiableEntity<K>, K>
    implements ManagedRepository {

  protected Logger logger;
  private String instanceName;
  private final Map<K, T> entities = new ConcurrentHashMap<>();
  private final Map<Class<? extends RepositoryQuery>, Index> indexes = new ConcurrentHashMap<>();

  /**
   * The keys that the key builder gives for each entity, each with the entities it finds.
   */
  private final class Index {
    private final HashIndexKeyBuilder<T> keyBuilder;
    private final Map<RepositoryQuery, Set<T>> entries = new ConcurrentHashMap<>();

    private Index(HashIndexKeyBuilder<T> keyBuilder) {
      this.keyBuilder = keyBuilder;
    }

    private void add(T entity) {
      for (RepositoryQuery key : keyBuilder.createQueriesFromObject(entity)) {
        // Each key's set is replaced by a new immutable one, so a reader holding the old set never
        // sees it change. The read and the put are not atomic, so this must run under the
        // repository lock.
        Set<T> old = entries.getOrDefault(key, ImmutableSet.of());
        entries.put(key, ImmutableSet.<T>builder().addAll(old).add(entity).build());
      }
    }

    private void remove(T entity) {
      for (RepositoryQuery key : keyBuilder.createQueriesFromObject(entity)) {
        Set<T> old = entries.get(key);
        if (old != null) {
          ImmutableSet.Builder<T> rest = ImmutableSet.builder();
          for (T t : old) {
            // Matched by id, so every entity with this id under the key goes, whatever equals
            // says.
            if (!t.getId().equals(entity.getId())) {
              rest.add(t);
            }
          }
          Set<T> left = rest.build();
          // An emptied key is dropped; lookups then get the empty default.
          if (left.isEmpty()) {
            entries.remove(key);
          } else {
            entries.put(key, left);
          }
        }
      }
    }
  }

  public void init(Logger logger, Configuration configuration, String instanceName)
      throws InitializationException {
    this.logger = logger;
    this.instanceName = instanceName;
  }

  /**
   * Adds the entity, replacing the one with the same id.
   */
  public synchronized void add(T entity) throws RepositoryException {
    // The old entity leaves each index before the new one goes in. Because removal matches ids,
    // the other order would also drop the new entity under keys both share.
    T old = entities.put(entity.getId(), entity);
    for (Index index : indexes.values()) {
      if (old != null) {
        index.remove(old);
      }
      index.add(entity);
    }
  }

  public synchronized void remove(K id) {
    // An unknown id changes nothing.
    T old = entities.remove(id);
    if (old != null) {
      for (Index index : indexes.values()) {
        index.remove(old);
      }
    }
  }

  public T query(K id) throws RepositoryException {
    return entities.get(id);
  }

  /**
   * The entities that the index prepared for the query's class holds under this query.
   *
   * @throws UnpreparedException when that class was never prepared
   */
  public Collection<T> query(RepositoryQuery query) throws RepositoryException {
    // Looked up by the exact class, so a subclass of a prepared query class is not prepared
    // itself.
    Index index = indexes.get(query.getClass());
    if (index == null) {
      throw new UnpreparedException(query.getClass().getName() + " is not prepared on "
          + instanceName);
    }
    return index.entries.getOrDefault(query, ImmutableSet.of());
  }

  public abstract T queryUniqueResult(RepositoryQuery query)
      throws RepositoryException, UnpreparedException;

  /**
   * The key builder for the index of the named query class, or null when there is none.
   */
  public abstract HashIndexKeyBuilder<T> getHashIndexKeyBuilder(String className);

  @Override
  public boolean isQueryTypeSupported(Class<? extends RepositoryQuery> queryClass)
      throws RepositoryException {
    return getHashIndexKeyBuilder(queryClass.getName()) != null;
  }

  /**
   * Builds the index for the query class from the entities held now; later changes keep it
   * current.
   */
  @Override
  public synchronized void prepare(Class<? extends RepositoryQuery> queryClass)
      throws InitializationException, RepositoryException {
    // Preparing again keeps the existing index and does not rebuild it.
    if (indexes.containsKey(queryClass)) {
      return;
    }
    HashIndexKeyBuilder<T> keyBuilder = getHashIndexKeyBuilder(queryClass.getName());
    if (keyBuilder == null) {
      throw new RepositoryException(queryClass.getName() + " is not supported by "
          + instanceName);
    }
    // The index is filled before it is put in the map, so a query never sees it half built; the
    // lock keeps add and remove out meanwhile.
    Index index = new Index(keyBuilder);
    for (T entity : entities.values()) {
      index.add(entity);
    }
    indexes.put(queryClass, index);
  }

  @Override
  public String getInstanceName() {
    return instanceName;
  }

  public int getEntityCount() {
    return entities.size();
  }
}
