/*
 * Loads per-type default compliance rows into DefaultComplianceInfo objects keyed by account type,
 * through the stats-maintaining database repository base class. Each row supplies account_type,
 * default_score and class_name, plus a modified_on time kept on the entity. isObjectToBeDeleted
 * never flags a row, and getJSON reports the instance name, last update time and entity count.
 */
package com.inmobi.phoenix.repository.complianceclass;

import com.inmobi.phoenix.batteries.data.AbstractStatsMaintainingDBRepository;
import com.inmobi.phoenix.batteries.data.DBEntity;
import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.batteries.data.rdbmsrow.NullAsZeroResultSetRow;
import com.inmobi.phoenix.batteries.data.rdbmsrow.ResultSetRow;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.complianceclass.DefaultComplianceInfo;
import com.inmobi.phoenix.exception.RepositoryException;

import java.sql.Timestamp;
import java.util.Formatter;

public class DefaultComplianceRepository
    extends AbstractStatsMaintainingDBRepository<DefaultComplianceInfo, Integer> {

  @Override public HashIndexKeyBuilder<DefaultComplianceInfo> getHashIndexKeyBuilder(
      String indexName) {
    return null;
  }

  @Override
  public boolean isObjectToBeDeleted(DefaultComplianceInfo object) {
    // No default row is ever marked for deletion, unlike compliance rows, which use their status
    // column.
    return false;
  }

  @Override
  public DBEntity<DefaultComplianceInfo, Integer> buildObjectFromRow(
      ResultSetRow resultSetRow)
      throws RepositoryException {
    NullAsZeroResultSetRow row = new NullAsZeroResultSetRow(resultSetRow);
    Timestamp modifyTime = row.getTimestamp("modified_on");
    if (logger.isDebugEnabled()) {
      logger.debug(" compliance_default-score-timestamp- " + modifyTime.toString());
    }
    // This type becomes the entity id through DefaultComplianceInfo.getId, which is the key the
    // selector looks up by account type.
    Integer accountType = row.getInt("account_type");
    Double score = row.getDouble("default_score");
    String name = row.getString("class_name");
    if (logger.isDebugEnabled()) {
      logger.debug(" adding default score details : accountType " + accountType
          + " score " + score + " name " + name);
    }
    DefaultComplianceInfo
        defaultComplianceInfo =
        new DefaultComplianceInfo(accountType, score, name);
    return new DBEntity<>(defaultComplianceInfo, modifyTime);
  }

  @Override public String getJSON() {
    Formatter formatter = new Formatter();
    // The layout is the same as ComplianceRepository.getJSON, for example "defaults": { "stats": {
    // "age": 60, "entities": 4 } }.
    formatter.format(
        " \"%s\": { \"stats\": { \"age\": %d, \"entities\": %d } } ",
        getInstanceName(), getLastUpdateTime(), getEntityCount());
    return formatter.toString();
  }

  @Override
  public DefaultComplianceInfo queryUniqueResult(RepositoryQuery repositoryQuery)
      throws RepositoryException {
    return null;
  }
}
