/*
 * Loads compliance rows into ComplianceInfo objects keyed by ComplianceAccount, through the
 * stats-maintaining database repository base class. buildObjectFromRow turns each row into an
 * entity stamped with its modified_on time, isObjectToBeDeleted flags rows whose status is false,
 * and getJSON reports the instance name, last update time and entity count.
 */
package com.inmobi.phoenix.repository.complianceclass;

import com.inmobi.phoenix.batteries.data.AbstractStatsMaintainingDBRepository;
import com.inmobi.phoenix.batteries.data.DBEntity;
import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.batteries.data.rdbmsrow.NullAsZeroResultSetRow;
import com.inmobi.phoenix.batteries.data.rdbmsrow.ResultSetRow;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.complianceclass.ComplianceAccount;
import com.inmobi.phoenix.entity.complianceclass.ComplianceInfo;
import com.inmobi.phoenix.exception.RepositoryException;

import java.sql.Timestamp;
import java.util.Formatter;

public class ComplianceRepository
    extends AbstractStatsMaintainingDBRepository<ComplianceInfo, ComplianceAccount> {

  @Override
  public HashIndexKeyBuilder<ComplianceInfo> getHashIndexKeyBuilder(String indexName) {
    return null;
  }

  @Override
  public boolean isObjectToBeDeleted(ComplianceInfo complianceInfo) {
    // A status of false means the row is to be deleted, and a status of true keeps it.
    return !complianceInfo.getStatus();
  }

  @Override public DBEntity<ComplianceInfo, ComplianceAccount> buildObjectFromRow(ResultSetRow resultSetRow)
      throws RepositoryException {
    NullAsZeroResultSetRow row = new NullAsZeroResultSetRow(resultSetRow);
    Timestamp modifyTime = row.getTimestamp("modified_on");
    if (logger.isDebugEnabled()) {
      logger.debug(" compliance-timestamp- " + modifyTime.toString());
    }
    String accountId = row.getString("account_id");
    Integer accountType = row.getInt("account_type");
    Double score = row.getDouble("score");
    String name = row.getString("class_name");
    Boolean status = row.getBoolean("status");
    if (logger.isDebugEnabled()) {
      logger.debug(" adding compliance details of account: " + accountId);
    }
    // The modified_on timestamp travels with the entity in DBEntity rather than inside
    // ComplianceInfo.
    ComplianceInfo complianceInfo = new ComplianceInfo(accountId, accountType, score, name, status);
    return new DBEntity<ComplianceInfo, ComplianceAccount>(complianceInfo, modifyTime);
  }

  @Override public String getJSON() {
    Formatter formatter = new Formatter();
    // With instance name compliance, last update time 120 and 5 entities, this yields
    // "compliance": { "stats": { "age": 120, "entities": 5 } }. The result is a key and value
    // pair, not a whole JSON object.
    formatter.format(" \"%s\": { \"stats\": { \"age\": %d, \"entities\": %d } } ",
        getInstanceName(), getLastUpdateTime(), getEntityCount());
    return formatter.toString();
  }

  @Override public ComplianceInfo queryUniqueResult(RepositoryQuery repositoryQuery)
      throws RepositoryException {
    return null;
  }

}
