package com.inmobi.phoenix.batteries.data;

import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * Ranges of numbers, each mapped to an entity, answering a {@link RangeQuery} with the entity
 * whose range holds the number. The ranges are expected not to overlap.
 */
public class RangeRepository<E> implements Repository {

  private String instanceName;
  /**
   * Replaced whole by setRanges, so a lookup sees either the old or the new ranges.
   */
  private volatile Ranges<E> ranges = new Ranges<>(new long[0], new long[0], null);

  /**
   * The initial empty instance makes every lookup return null before the first setRanges.
   */
  private static final class Ranges<E> {
    private final long[] lower;
    private final long[] upper;
    private final E[] entities;

    private Ranges(long[] lower, long[] upper, E[] entities) {
      this.lower = lower;
      this.upper = upper;
      this.entities = entities;
    }
  }

  public void init(Logger logger, Configuration configuration, String instanceName)
      throws InitializationException {
    this.instanceName = instanceName;
  }

  /**
   * Sets the ranges from parallel arrays in any order; range i is lower[i] to upper[i], both
   * included, and maps to entities[i].
   */
  public void setRanges(long[] lower, long[] upper, E[] entities) {
    // Indexes are sorted instead of values, so the three arrays stay aligned.
    Integer[] order = new Integer[lower.length];
    for (int i = 0; i < order.length; i++) {
      order[i] = i;
    }
    Arrays.sort(order, Comparator.comparingLong(i -> lower[i]));
    long[] sortedLower = new long[order.length];
    long[] sortedUpper = new long[order.length];
    // Copying gives an array with the right component type; each slot is overwritten below.
    E[] sortedEntities = Arrays.copyOf(entities, order.length);
    for (int i = 0; i < order.length; i++) {
      sortedLower[i] = lower[order[i]];
      sortedUpper[i] = upper[order[i]];
      sortedEntities[i] = entities[order[i]];
    }
    // Published only when complete, through the volatile field.
    ranges = new Ranges<>(sortedLower, sortedUpper, sortedEntities);
  }

  /**
   * The entity whose range holds the query's value, or null when no range does.
   */
  public E queryUniqueResult(RangeQuery query) {
    // Read once, so all three arrays come from the same set of ranges.
    Ranges<E> current = ranges;
    long value = query.getValue();
    int i = Arrays.binarySearch(current.lower, value);
    // With lower {10, 20, 30} and value 25, binarySearch returns -3 and i becomes 1, the range
    // from 20. Value 5 gives -1, so i is -1 and null follows.
    if (i < 0) {
      // the last range starting below the value
      i = -i - 2;
    }
    // A value past that range's upper bound lies in a gap.
    if (i >= 0 && value <= current.upper[i]) {
      return current.entities[i];
    }
    return null;
  }

  @Override
  public boolean isQueryTypeSupported(Class<? extends RepositoryQuery> queryClass)
      throws RepositoryException {
    return RangeQuery.class.equals(queryClass);
  }

  @Override
  public void prepare(Class<? extends RepositoryQuery> queryClass)
      throws InitializationException, RepositoryException {
    if (!isQueryTypeSupported(queryClass)) {
      throw new RepositoryException(queryClass.getName() + " is not supported by "
          + instanceName);
    }
  }

  @Override
  public String getInstanceName() {
    return instanceName;
  }
}
