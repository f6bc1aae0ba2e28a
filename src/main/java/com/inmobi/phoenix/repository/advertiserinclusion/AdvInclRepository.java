/*
 * Turns database rows into AdvIncl entities and tells the base repository which ones to drop.
 * buildObjectFromRow reads site_id, is_active and two array columns into sets, then wraps each
 * entity with a zero timestamp. isObjectToBeDeleted marks inactive rows for removal. Single-result
 * queries and hash-index key builders return null, and getRepository hands back this same instance
 * for the manager role.
 */
package com.inmobi.phoenix.repository.advertiserinclusion;

import com.inmobi.phoenix.batteries.data.AbstractStatsMaintainingDBRepository;
import com.inmobi.phoenix.batteries.data.DBEntity;
import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.batteries.data.rdbmsrow.NullAsZeroResultSetRow;
import com.inmobi.phoenix.batteries.data.rdbmsrow.ResultSetRow;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryManager;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.advertiserinclusion.AdvIncl;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.exception.UnpreparedException;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdvInclRepository extends
    AbstractStatsMaintainingDBRepository<AdvIncl, String> implements
    RepositoryManager {

  @Override
  public boolean isObjectToBeDeleted (final AdvIncl advIncl) {

    // An inactive row is treated as a deletion rather than stored.
    return !(advIncl.isActive());
  }

  public DBEntity<AdvIncl, String> buildObjectFromRow(
          final ResultSetRow resultSetRow) throws RepositoryException {

    final NullAsZeroResultSetRow row = new NullAsZeroResultSetRow(resultSetRow);

    String siteId = row.getString("site_id");
    boolean active = row.getBoolean("is_active");
    Set<String> advInclSet = new HashSet<String>();
    // A null array leaves the set empty, and duplicate ids collapse into one entry.
    String[] advInclList = (String[]) row.getArray("advertiser_incl_list");

    if (advInclList != null) {
      advInclSet.addAll(Arrays.asList(advInclList));
    }
    Set<Long> adInclSet = new HashSet<Long>();
    // The cast requires the driver to return the array as Long elements; any other element type
    // fails with a ClassCastException.
    Long[] adInclList = (Long[]) row.getArray("ad_incl_list");

    if (adInclList != null) {
      adInclSet.addAll(Arrays.asList(adInclList));
    }
    AdvIncl newAdvIncl = new AdvIncl(siteId, advInclSet, adInclSet, active);

    logger.debug("Created advIncl entity for "+siteId);

    // Timestamp(0) is the epoch, so every entity carries the same modification time.
    return new DBEntity<AdvIncl, String>(newAdvIncl, new Timestamp(0));
  }

  public HashIndexKeyBuilder<AdvIncl> getHashIndexKeyBuilder(
          final String className) {
    return null;
  }

  @Override
  public AdvIncl queryUniqueResult(final RepositoryQuery query)
          throws RepositoryException, UnpreparedException {

    return null;
  }

  public Repository getRepository() {
    return this;
  }

}
