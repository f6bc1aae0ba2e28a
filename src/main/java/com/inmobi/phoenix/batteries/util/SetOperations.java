package com.inmobi.phoenix.batteries.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.annotation.Nullable;

import org.apache.commons.collections.ComparatorUtils;

/**
 * Set Operations on sorted sets.
 */
public class SetOperations {

  /**
   * A null comparator means natural ordering. Substituting the natural comparator lets two
   * naturally ordered sets pass the equals checks.
   */
  private static <T> Comparator<? super T> safeComparator(Comparator<? super T> comparator) {
    if (comparator == null) {
      return ComparatorUtils.naturalComparator();
    } else {
      return comparator;
    }
  }

  /**
   * Intersects two sets using same comparator as set a.
   *
   * @param a one set; if either set is null then empty set is returned
   * @param b the other set;
   * @return intersection of two sets
   */
  public static <I> SortedSet<I> intersect(@Nullable SortedSet<I> a,
      @Nullable SortedSet<I> b) {
    if (a == null || b == null) {
      return new TreeSet<I>();
    }

    Comparator<? super I> aComparator = safeComparator(a.comparator());
    Comparator<? super I> bComparator = safeComparator(b.comparator());
    // The merge walk relies on both sets being ordered the same way.
    if (!aComparator.equals(bComparator)) {
      /*
       * throw an exception if comparators are not same for the input sets
       */
      throw new IllegalArgumentException("Sets must have same comparator.");
    }

    return intersect(a.iterator(), b.iterator(), aComparator);
  }

  /**
   * Merge walk over two ascending iterators. For a={1,3,5} and b={3,4,5} it keeps 3 and 5. It
   * stops when either side runs out, and repeated input values collapse in the TreeSet.
   */
  private static <I> SortedSet<I> intersect(Iterator<I> aIterator,
      Iterator<I> bIterator, Comparator<? super I> comparator) {
    SortedSet<I> ret = new TreeSet<I>(comparator);

    int comp = 0;
    I aElement = null, bElement = null;
    while (true) {
      // comp starts at 0, so both sides are read first. After that only the smaller side advances,
      // or both sides on a match.
      if (comp <= 0) {
        if (aIterator.hasNext()) {
          aElement = aIterator.next();
        } else {
          return ret;
        }
      }

      if (comp >= 0) {
        if (bIterator.hasNext()) {
          bElement = bIterator.next();
        } else {
          return ret;
        }
      }

      comp = comparator.compare(aElement, bElement);

      if (comp == 0) {
        ret.add(aElement);
      }
    }
  }

  /**
   * Returns true if First Set has any element which is common to the element in the second set
   * @param firstSet
   * @param secondSet
   * @return true, only when the sets are not null, and at least one element is common
   */
  public static <I> boolean isAnyElementCommon(Set<I> firstSet, Set<I> secondSet) {
    if (firstSet == null ||
        firstSet.isEmpty() ||
        secondSet == null ||
        secondSet.isEmpty()) {
      return false;
    }

    //iterate on the smaller set
    Set<I> iterate = null;
    Set<I> lookup = null;
    // Loops over the smaller set and calls contains on the larger one, so membership follows the
    // lookup set's own rules.
    if (firstSet.size() > secondSet.size())
    {
      lookup = firstSet;
      iterate = secondSet;
    }
    else
    {
      lookup = secondSet;
      iterate = firstSet;
    }
    for (I i : iterate)
    {
      if (lookup.contains(i))
        return true;
    }
    return false;
  }

  /**
   * Intersects set a with each of set b's.
   *
   * @param a set to intersect with
   * @param b sets to intersect
   * @return intersection of sets
   */
  public static <I> SortedSet<I> intersectWith(@Nullable SortedSet<I> a, @Nullable SortedSet<I>... b) {
    if (a == null || b == null) {
      return new TreeSet<I>();
    }

    Comparator<? super I> comparator = safeComparator(a.comparator());
    for (int i = 0; i < b.length; i++) {
      if (b[i] != null && !comparator.equals(safeComparator(b[i].comparator()))) {
        throw new IllegalArgumentException("Sets must have same comparator.");
      }
    }

    // The result is the elements of a that occur in at least one non-null b set. For example,
    // a={1,2,3} with b sets {1} and {3} gives {1,3}.
    SortedSet<I> ret = new TreeSet<I>(comparator);
    // count tracks b sets that are null or exhausted. Once all of them are, no later element of a
    // can match. An empty b array returns at once.
    int count = 0;
    Iterator<I>[] bItr = new Iterator[b.length];
    I[] bElems = (I[]) new Object[b.length];

    for(int i = 0; i < b.length; i++) {
      bItr[i] = b[i] == null ? null : b[i].iterator();
      if (bItr[i] == null || !bItr[i].hasNext()) {
        count++;
        bElems[i] = null;
      } else {
        bElems[i] = bItr[i].next();
      }
    }

    Iterator<I> aItr = a.iterator();
    outer:
    while (aItr.hasNext() && count != b.length) {
      I aElem = aItr.next();
      for (int i = 0; i < b.length; i++) {
        // A b head below aElem cannot match any later, larger element of a, so it is skipped. A
        // head above aElem is kept.
        while(bElems[i] != null) {
          I bElem = bElems[i];
          int compare = comparator.compare(aElem, bElem);
          if (compare < 0) {
            break;
          } else {
            if (bItr[i].hasNext()) {
              bElems[i] = bItr[i].next();
            } else {
              count++;
              bElems[i] = null;
            }
            if (compare == 0) {
              ret.add(aElem);
              // One matching b set is enough, so the remaining b sets are not advanced for this
              // element.
              continue outer;
            }
          }
        }
      }
    }

    return ret;
  }

  /**
   * Intersects set a with each of set b's.
   *
   * @param a set to intersect with
   * @param b sets to intersect
   * @return intersection of sets
   */
  public static <I> SortedSet<I> intersectWithKMerge(@Nullable SortedSet<I> a, @Nullable SortedSet<I>... b) {
    if (a == null || b == null) {
      return new TreeSet<I>();
    }

    Comparator<? super I> comparator = safeComparator(a.comparator());
    for (int i = 0; i < b.length; i++) {
      if (b[i] != null && !comparator.equals(safeComparator(b[i].comparator()))) {
        throw new IllegalArgumentException("Sets must have same comparator.");
      }
    }
    Iterator<I> aIterator = a.iterator();
    // Merges the b sets into one ascending stream and reuses the two-way walk, giving the same
    // result as intersectWith.
    KWayIterator<I> bIterator = new KWayIterator<I>(comparator, b);
    return intersect(aIterator, bIterator, comparator);
  }

  /**
   * Yields the elements of several sorted sets in ascending order. An element held by k sets comes
   * out k times, lowest set index first.
   */
  public static class KWayIterator<I> implements Iterator<I> {

    Iterator<I>[] iterators;
    /**
     * Holds the current head of each source. Null marks an exhausted or null source, so a null
     * element would end its source early.
     */
    I[] values;
    int count = 0;
    Comparator<? super I> comparator;

    public KWayIterator(Comparator<? super I> comparator, SortedSet<I>... sortedSets) {
      this.comparator = comparator;
      iterators = new Iterator[sortedSets.length];
      values = (I[]) new Object[sortedSets.length];
      for (int i = 0; i < sortedSets.length; i++) {
        iterators[i] = sortedSets[i] == null ? null : sortedSets[i].iterator();
        if (iterators[i] == null || !iterators[i].hasNext()) {
          values[i] = null;
          count++;
        } else {
          values[i] = iterators[i].next();
        }
      }
    }

    @Override
    public boolean hasNext() {
      return !(count == values.length);
    }

    @Override
    public I next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      I minimum = null;
      int index = -1;
      for (int i = 0; i < values.length; i++) {
        I val = values[i];
        if (val != null && (minimum == null || comparator.compare(minimum, val) > 0)) {
          minimum = val;
          index = i;
        }
      }
      if (iterators[index].hasNext()) {
        values[index] = iterators[index].next();
      } else {
        values[index] = null;
        count++;
      }
      return minimum;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Operation not supported");
    }
  }

  /**
   * Intersect multiple sets in single pass.
   *
   * @param a sets to intersect
   * @return intersection of sets
   */
  public static <I> SortedSet<I> multiIntersect(SortedSet<I>... a) {
    if (a == null || a.length == 0) {
      return new TreeSet<I>();
    }
    // The argument itself is returned, not a copy. A single null argument yields null.
    if (a.length == 1) {
      return a[0];
    }

    @SuppressWarnings("unchecked")
    Iterator<I>[] iterators = new Iterator[a.length];
    // The ordering comes from the first non-null set. If every set is null, an empty naturally
    // ordered set is returned.
    Comparator<? super I> comparator = null;
    for (int i = 0; i < a.length; i++) {
      if (a[i] != null) {
        comparator = safeComparator(a[i].comparator());
        break;
      }
    }
    if (comparator == null) {
      return new TreeSet<I>();
    }

    for (int i = 0; i < a.length; i++) {
      if (a[i] == null || a[i].isEmpty()) {
        return new TreeSet<I>(comparator);
      }
      if (!comparator.equals(safeComparator(a[i].comparator()))) {
        /*
         * throw an exception if comparators are not same for the input sets
         */
        throw new IllegalArgumentException("Sets must have same comparator.");
      }
      iterators[i] = a[i].iterator();
    }

    return multiIntersect(comparator, iterators);
  }

  /**
   * Intersect multiple iterators in single pass.
   *
   * @param comparator comparator to compare
   * @param iterators set iterators which have same comparator as
   *     comparator
   * @return intersection of sets
   */
  public static <I> SortedSet<I> multiIntersect(Comparator<? super I> comparator,
      Iterator<I>... iterators) {

    TreeSet<I> result = new TreeSet<I>(comparator);

    // At least one iterator is required, since values[0] is read. Null doubles as the exhausted
    // marker.
    I[] values = (I[]) new Object[iterators.length]; // current value of each iterator

    // initialize with first elements

    for (int i = 0; i < iterators.length; i++) {
      if (iterators[i] == null || !iterators[i].hasNext()) {
        return result;
      }
      values[i] = iterators[i].next();
    }

    // Each candidate comes from iterator 0, and every other iterator advances until its head
    // reaches the candidate. A larger head drops the candidate, and an exhausted iterator ends the
    // search. {1,2,4} and {2,4} give {2,4}.
    while (true) {

      I element = values[0];

      if (element == null) {
        break;
      }
      if (iterators[0].hasNext()) {
        values[0] = iterators[0].next();
      } else {
        values[0] = null;
      }

      boolean flag = false;
      int i = 1;

      while (i < iterators.length) {
        I thisElement = values[i];
        if (thisElement == null) {
          return result;
        }

        int compareVal = comparator.compare(element, thisElement);

        if (compareVal < 0) {
          flag = true;
          break;
        }
        if (iterators[i].hasNext()) {
          values[i] = iterators[i].next();
        } else {
          values[i] = null;
        }
        // i moves on only after a match, so an iterator lagging behind the candidate keeps
        // advancing.
        if (compareVal == 0) {
          i++;
        }
      }

      if (!flag) result.add(element);
    }

    return result;
  }
}
