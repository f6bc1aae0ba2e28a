/*
 * Exercises the package's set intersections, its Math helpers, WriteJSON and the UUID generator,
 * each with fixed inputs and expected outputs.
 */
package com.inmobi.phoenix.batteries.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inmobi.phoenix.util.Variant2UUID;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class UtilTest {

  /**
   * Builds a naturally ordered set, which is the ordering the intersection helpers require of
   * their inputs.
   */
  private static SortedSet<Integer> set(Integer... values) {
    return new TreeSet<>(Arrays.asList(values));
  }

  @Test
  @SuppressWarnings("unchecked")
  void setOperations() {
    assertEquals(set(3, 5), SetOperations.intersect(set(1, 3, 5), set(3, 4, 5)));
    // A null operand gives an empty result rather than an error.
    assertEquals(set(), SetOperations.intersect(null, set(1)));
    // The result keeps the elements of the first set that appear in any later set: {1} and {3, 9}
    // together cover 1 and 3 of {1, 2, 3, 4}, and the null set adds nothing.
    assertEquals(set(1, 3), SetOperations.intersectWith(set(1, 2, 3, 4), set(1), set(3, 9), null));
    // The k-way merge variant gives the same answer for the same kind of input.
    assertEquals(set(1, 3), SetOperations.intersectWithKMerge(set(1, 2, 3, 4), set(1), set(1, 3, 9)));
    // multiIntersect, by contrast, keeps only the elements present in every set, and an empty
    // operand empties the result.
    assertEquals(set(2, 3), SetOperations.multiIntersect(set(1, 2, 3), set(2, 3), set(3, 2, 9)));
    assertEquals(set(), SetOperations.multiIntersect(set(1, 2), set()));

    // Inputs must share the natural order: a set with a reversed comparator is refused even when
    // it holds an element in common.
    SortedSet<Integer> reversed = new TreeSet<>(Collections.reverseOrder());
    reversed.add(1);
    assertThrows(IllegalArgumentException.class, () -> SetOperations.intersect(set(1), reversed));
    assertThrows(IllegalArgumentException.class, () -> SetOperations.intersectWith(set(1), reversed));
    assertThrows(IllegalArgumentException.class, () -> SetOperations.multiIntersect(set(1), reversed));
  }

  @Test
  void mathPowerAndWeightedSelection() {
    // This Math is the package's own class rather than java.lang.Math, and a negative exponent
    // gives 0.0.
    assertEquals(243.0, Math.pow(3, 5));
    assertEquals(1.0, Math.pow(7, 0));
    assertEquals(0.0, Math.pow(2, -1));

    // Without repetition the result holds distinct indexes, and asking for more picks than there
    // are weights returns each index once.
    assertArrayEquals(new int[] {0, 1, 2}, Math.weightedRandomSelection(new double[] {1, 5, 2}, 3, false));
    assertArrayEquals(new int[] {0, 1}, Math.weightedRandomSelection(new double[] {1, 5}, 4, false));
    int[] picks = Math.weightedRandomSelection(new double[] {1, 1, 1, 1, 1}, 4, false);
    assertEquals(4, Arrays.stream(picks).distinct().count());
    // With repetition allowed, the test expects the sorted picks from weights 3 and 1 to be two of
    // each index.
    int[] repeated = Math.weightedRandomSelection(new double[] {3, 1}, 4, true);
    Arrays.sort(repeated);
    assertArrayEquals(new int[] {0, 0, 1, 1}, repeated);
    // The only positive weight is chosen first, and the second pick then has to come from the
    // zero-weight entries.
    int[] weightless = Math.weightedRandomSelection(new double[] {1, 0, 0}, 2, false);
    assertEquals(0, weightless[0]);
    assertEquals(2, Arrays.stream(weightless).distinct().count());
  }

  @Test
  void writeJsonOverNestedValues() {
    Map<Object, Object> map = new LinkedHashMap<>();
    map.put("list", List.of(1, 2.5, "q\"uote"));
    map.put(7, new Object[] {true, map.size()});
    // A JSONable's own text goes in unchanged, while other values are encoded: doubles get four
    // decimals, quotes are escaped and the integer key stays unquoted; map.size() was 1 when the
    // array was built.
    map.put("able", (JSONable) () -> "{\"x\":1}");
    assertEquals("{\"list\":[1,2.5000,\"q\\\"uote\"],7:[true,1],\"able\":{\"x\":1}}",
        WriteJSON.jsonString(map));
    assertTrue(WriteJSON.jsonString(null) == null);
    assertEquals("[null,[1,null]]", WriteJSON.jsonString(Arrays.asList(null, new Object[] {1, null})));
    // Under a German default locale a decimal comma could appear, yet the output must still use a
    // point; the default locale is restored in finally.
    Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      assertEquals("[2.5000]", WriteJSON.jsonString(List.of(2.5)));
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  void uuidClockSequenceFillsItsFourteenBitsBelowTheVariant() {
    // 16384 is 2 to the 14th, so getting that many distinct values from as many calls means every
    // 14-bit clock sequence appears exactly once; the top two bits of the low word must both be
    // set.
    Set<Long> clockSequences = new HashSet<>();
    for (int i = 0; i < 16384; i++) {
      long lsb = Variant2UUID.getUUID().getLeastSignificantBits();
      assertEquals(3, lsb >>> 62);
      clockSequences.add((lsb >>> 48) & 0x3FFF);
    }
    assertEquals(16384, clockSequences.size());
  }
}
