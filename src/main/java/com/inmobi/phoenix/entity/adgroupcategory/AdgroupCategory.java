/*
 * Holds one adgroup-category record as an immutable value: an id, the owning adgroup id, a set of
 * category numbers and an active flag. Equality and hashing rest on the id alone. Two records with
 * the same id but different categories therefore compare equal.
 */
package com.inmobi.phoenix.entity.adgroupcategory;

import com.inmobi.phoenix.batteries.data.IdentifiableEntity;

import java.beans.ConstructorProperties;
import java.util.Set;

public class AdgroupCategory implements IdentifiableEntity<Long> {
  private static final long serialVersionUID = 1L;
  private final Long adgroupCategoryId;
  private final long adgroupId;
  private final Set<Integer> categoryList;
  private final boolean status;

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof AdgroupCategory)) {
      return false;
    }
    final AdgroupCategory other = (AdgroupCategory) obj;
    // equals is called on this record's id, so a null id here throws NullPointerException.
    if (!(adgroupCategoryId.equals(other.adgroupCategoryId))) {
      return false;
    }
    return true;
  }

  /**
   * 
   * @return the Unique identifier for adgroup_category
   */
  @Override
  public Long getId() {
    return adgroupCategoryId;
  }

  /**
   * 
   * @return the Adgroup id
   */
  public long getAdgroupId() {
    return adgroupId;
  }

  /**
   * 
   * @return the Category List
   */
  public Set<Integer> getCategoryList() {
    return categoryList;
  }

  /**
   * 
   * @return false if deleted, true if active
   */
  public boolean getStatus() {
    return status;
  }

  /**
   * 
   * @return string in format [adgroupCategoryId,adgroupId,"categoryList"]
   */
  public String getJSON() {
    // The category set is written with its own toString between quotes. For example, id 7, adgroup
    // 42 and categories {3, 5} give [7,42,"[3, 5]"], with element order following the set's
    // iteration.
    return new StringBuilder().append("[").append(adgroupCategoryId).append(",").append(getAdgroupId())
        .append(",").append("\"").append(getCategoryList()).append("\"").append("]").toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The Long id is unboxed, added to 31 and narrowed to int. So id 5 hashes to 36, and ids that
    // differ by 2^32 collide.
    result = (int) (prime * result + adgroupCategoryId);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append(String.format("{%n"));
    // Only the id is printed; adgroup, categories and status are left out.
    builder.append(String.format("id: %d%n", getId()));
    builder.append("}");
    return builder.toString();
  }

  @ConstructorProperties({"adgroupCategoryId", "adgroupId", "categoryList", "status"})
  public AdgroupCategory(final Long adgroupCategoryId, final long adgroupId,
      final Set<Integer> categoryList, final boolean status) {
    this.adgroupCategoryId = adgroupCategoryId;
    this.adgroupId = adgroupId;
    // The set is kept as passed in, so later changes made through the caller's reference show
    // through getCategoryList.
    this.categoryList = categoryList;
    this.status = status;
  }
}
