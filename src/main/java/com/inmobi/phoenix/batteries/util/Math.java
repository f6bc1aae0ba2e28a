package com.inmobi.phoenix.batteries.util;

import java.util.Random;

/**
 * Incomplete replacement for java.lang.Math.
 */
public class Math {

  /**
   * Computes a^b
   *
   * @param a double base
   * @param b integer exponent
   *
   * @return a to the power b
   */
  public static double pow(double a, int b) {
    // Negative exponents yield 0 rather than a fraction.
    if (b < 0) { return 0; }
    double retval = 1.0;
    // Square-and-multiply over the bits of b: pow(3, 5) multiplies 3 (bit 0) by 81 (bit 2) for
    // 243. With b = 0 the loop runs once and 1.0 is returned.
    do {
      if ((b & 1) == 1) {
        retval *= a;
      }
      a *= a;
    } while ((b >>= 1) != 0);
    return retval;
  }

  /*
   * Thread safe random which starts with no seed.
   */
  private static class TsRandom extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
      return new Random();
    }
  }

  /**
   * One Random per thread, so threads never share an instance.
   */
  private static TsRandom generator = new TsRandom();

  /**
   * Perform a weighted random selection in order to decide which element to be picked up from
   * <i>weights</i> array, for <i>noOfSelections</i> times.
   * Complexity of each selection is O(N) , where N is size of weights array.
   * Expected total complexity is O(NK), where K is noOfSelections
   * Operation could be repeated if repeat is true.
   * @param weights Array containing the weights. It is not validated.
   * @param noOfSelections No of selections to be made
   * @param repeat Whether an element could be chosen twice(in case weight array is larger than no of selections)
   * @return A one-dimentional integer array called retval, where retval[0] is the first selection and so on.
   */
  public static int[] weightedRandomSelection(double[] weights, int noOfSelections, boolean repeat) {
    int[] retval = null;

    if (weights.length == 0) {
      retval = new int[0];
      return retval;
    }

    // In this case every index is returned once, in order 0..n-1, with no random draw.
    if ( (weights.length < noOfSelections && !repeat) || weights.length == noOfSelections) {
      retval = new int[weights.length];
      for (int i = 0; i < weights.length; i++) {
        retval[i] = i;
      }
      return retval;
    }
    retval = new int[noOfSelections];

    double[] tempWeights = new double[weights.length];
    double totalRank = 0;
    for (double weight : weights) {
      totalRank += weight;
    }

    // Each round makes up to weights.length draws, and a picked index is zeroed so it can repeat
    // only in a later round. With 3 weights and 7 picks, rounds 0 to 2 run and the last one fills
    // only slot 6.
    for (int k = 0;
         (weights.length != 0 && k <=  (noOfSelections - 1) / weights.length);
         k++) {
      double tempTotalRank = totalRank;
      // A total of zero or less falls back to weight 1.0 for every element.
      if (tempTotalRank > 0) {
        for (int l = 0; l < weights.length; l++) {
          tempWeights[l] = weights[l];
        }
      } else {
        for (int l = 0; l < weights.length; l++) {
          tempWeights[l] = 1.0;
        }
        tempTotalRank = weights.length;
      }

      for (int j = k * tempWeights.length;
           j < (k + 1) * tempWeights.length && j < noOfSelections;
           j++) {
        // When only weightless elements are left, each one not yet picked in this round gets 1.0.
        if (tempTotalRank <= 0) {
          for (int l = 0; l < tempWeights.length; l++) {
            tempWeights[l] = 1.0;
          }
          for (int p = k * tempWeights.length; p < j; p++) {
            tempWeights[retval[p]] = 0;
          }
          tempTotalRank = (k + 1) * tempWeights.length - j;
        }
        double rand = generator.get().nextDouble() * tempTotalRank;
        double runningTotal = 0;
        for (int i = 0; i < tempWeights.length; i++) {
          runningTotal += tempWeights[i];
          if (rand <  runningTotal) {
            retval[j] = i;
            tempWeights[i] = 0;
            break;
          }
        }
        // Summed again in the running total's order, so rounding leaves no draw past the last one.
        tempTotalRank = 0;
        for (double weight : tempWeights) {
          tempTotalRank += weight;
        }
      }
    }

    return retval;
  }
}
