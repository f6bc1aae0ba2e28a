package com.inmobi.phoenix.entity.site;

import java.util.Comparator;

/**
 * The weight of one category for a site.
 */
public final class CategoryWeight {
  private final Integer categoryId;
  private final Double weight;

  public CategoryWeight(final Integer categoryId, final Double weight) {
    this.categoryId = categoryId;
    this.weight = weight;
  }

  public Integer getCategoryId() {
    return categoryId;
  }

  /**
   * Highest weight first, then by category id, so two categories of equal weight both stay in a
   * sorted set.
   */
  public static Comparator<CategoryWeight> categoryWeightComparator() {
    // Weights 0.9 for id 2 and 0.7 for ids 3 and 1 sort as 2, 1, 3. A null weight or categoryId
    // throws NullPointerException when compared.
    return Comparator.comparing((CategoryWeight c) -> c.weight).reversed()
        .thenComparing(c -> c.categoryId);
  }
}
