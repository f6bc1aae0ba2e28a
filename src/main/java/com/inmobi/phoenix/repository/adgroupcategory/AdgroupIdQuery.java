/*
 * Serves both as a lookup key by adgroup id and, through the no-argument constructor, as the
 * builder that derives such keys from AdgroupCategory records. Equality and hash depend only on
 * adgroupId. A built key and a query made for the same adgroup therefore match in a hash index.
 */
package com.inmobi.phoenix.repository.adgroupcategory;

import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.adgroupcategory.AdgroupCategory;

import java.util.HashSet;
import java.util.Set;

public class AdgroupIdQuery implements RepositoryQuery,
    HashIndexKeyBuilder<AdgroupCategory> {
  private Long adgroupId;

  public AdgroupIdQuery() {
  }

  public AdgroupIdQuery(Long adgroupId) {
    this.adgroupId = adgroupId;
  }

  @Override
  public Set<RepositoryQuery> createQueriesFromObject(
      AdgroupCategory adgroupCategory) {
    final Set<RepositoryQuery> queries = new HashSet<RepositoryQuery>();
    // Exactly one key is made per record. The primitive adgroup id is boxed, so built keys never
    // hold a null id.
    queries
        .add(new AdgroupIdQuery(adgroupCategory.getAdgroupId()));
    return queries;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof AdgroupIdQuery)) {
      return false;
    }
    AdgroupIdQuery other = (AdgroupIdQuery) obj;
    // Two keys with null ids, such as builder instances, are equal.
    if (adgroupId == null) {
      if (other.adgroupId != null) {
        return false;
      }
    } else if (!adgroupId.equals(other.adgroupId)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null id hashes to 31, and adgroupId 42 gives 31 + 42 = 73.
    result = prime * result + ((adgroupId == null) ? 0 : adgroupId.hashCode());
    return result;
  }

}
