/*
 * Loads adgroup-category rows into a stats-keeping database repository and keeps a secondary index
 * keyed by adgroup id. init runs the base setup, then prepares the AdgroupIdQuery index, and
 * reports a failure there as InitializationException. Each row becomes an AdgroupCategory wrapped
 * with its modified_on timestamp. Records whose status is false are flagged for deletion.
 * getHashIndexKeyBuilder maps the AdgroupIdQuery class name to a fresh key builder.
 */
package com.inmobi.phoenix.repository.adgroupcategory;

import com.inmobi.phoenix.batteries.data.AbstractStatsMaintainingDBRepository;
import com.inmobi.phoenix.batteries.data.DBEntity;
import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.batteries.data.rdbmsrow.NullAsZeroResultSetRow;
import com.inmobi.phoenix.batteries.data.rdbmsrow.ResultSetRow;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryManager;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.adgroupcategory.AdgroupCategory;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.exception.UnpreparedException;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class AdgroupCategoryRepository extends
    AbstractStatsMaintainingDBRepository<AdgroupCategory, Long> implements
    RepositoryManager {

  public static final String CATEGORIES_READ_ERROR = "CATEGORIES_READ_ERROR";

  @Override
  public void init(final Logger logger, final Configuration config,
      final String instanceName) throws InitializationException {
    super.init(logger, config, instanceName);
    try {
      prepare(AdgroupIdQuery.class);
    } catch (RepositoryException e) {
      // Preparation errors abort initialisation rather than leaving the repository without its
      // adgroup index.
      throw new InitializationException(
          "Error while preparing AdgroupIdQuery index : ", e);
    }
  }

  @Override
  public boolean isObjectToBeDeleted(AdgroupCategory object) {
    // The flag is inverted, so a row with status false (deleted) is removed and a true row is
    // kept.
    return (!object.getStatus());
  }

  public DBEntity<AdgroupCategory, Long> buildObjectFromRow(
      ResultSetRow resultSetRow) throws RepositoryException {
    final NullAsZeroResultSetRow row = new NullAsZeroResultSetRow(resultSetRow);
    final Timestamp modifyTime = row.getTimestamp("modified_on");
    final Long adgroupCategoryId = row.getLong("id");
    final long adgroupId = row.getLong("adgroup_id");
    final boolean status = row.getBoolean("status");
    // A fresh set is built per row, so each record owns its categories. Duplicates in the array
    // collapse; for example, {4, 4, 9} gives {4, 9}.
    final Set<Integer> categoryList = new HashSet<Integer>();
    // Assumes the driver returns the categories column as Integer[]; another element type throws
    // ClassCastException, and a null array leaves the set empty.
    final Integer[] categoryArrayList = (Integer[]) row.getArray("categories");
    if (null != categoryArrayList) {
      categoryList.addAll(Arrays.asList(categoryArrayList));
    }
    final AdgroupCategory newAdgroupCategory = new AdgroupCategory(adgroupCategoryId,
        adgroupId, categoryList, status);
    logger.debug("Adding adgroup-category " + adgroupCategoryId
        + " to adgroupcategory repository");
    // The row's modified_on time travels with the entity inside the DBEntity.
    return new DBEntity<AdgroupCategory, Long>(newAdgroupCategory, modifyTime);
  }

  public HashIndexKeyBuilder<AdgroupCategory> getHashIndexKeyBuilder(final String className) {
    // Matching is by fully qualified class name. Any other name yields null, meaning no key
    // builder exists for that index.
    if (AdgroupIdQuery.class.getName().equals(className)) {
      return new AdgroupIdQuery();
    }
    return null;
  }

  @Override
  public AdgroupCategory queryUniqueResult(RepositoryQuery query)
      throws RepositoryException, UnpreparedException {
    // Always returns null, whatever query is given.
    return null;
  }

  public Repository getRepository() {
    // The repository serves as its own managed repository.
    return this;
  }

}
