/*
 * Loads BlackberryVendorID entities through the stats-maintaining repository base class. Each row
 * becomes a vendor id paired with a Carrier holding the carrier id, country id and country code.
 * Region and city are left at 0. isObjectToBeDeleted returns false for every object.
 */
package com.inmobi.phoenix.repository.blackberry;

import com.inmobi.phoenix.batteries.data.AbstractStatsMaintainingDBRepository;
import com.inmobi.phoenix.batteries.data.DBEntity;
import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.batteries.data.rdbmsrow.NullAsZeroResultSetRow;
import com.inmobi.phoenix.batteries.data.rdbmsrow.ResultSetRow;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.Carrier;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.exception.UnpreparedException;

import java.sql.Timestamp;

/**
 * This repository will maintain data for Blackberry vendor 
 */
public class BlackberryVendorIDRepository extends AbstractStatsMaintainingDBRepository<BlackberryVendorID, Long> {

  @Override
  public boolean isObjectToBeDeleted(BlackberryVendorID object) {
    // Currently we are not deleting anything
    return false;
  }

  public DBEntity<BlackberryVendorID, Long> buildObjectFromRow(
      ResultSetRow resultSetRow) throws RepositoryException {
    NullAsZeroResultSetRow row = new NullAsZeroResultSetRow(resultSetRow);
    long vendorID = row.getLong("vendor_id");
    // A country_carrier_id of 0 makes the Carrier's id fall back to minus country_id, so country
    // 94 yields carrier id -94.
    int ccid = row.getInt("country_carrier_id");
    int cid = row.getInt("country_id");
    String ucic = row.getString("country_code");
    if (logger.isDebugEnabled()) {
      logger.debug("loading data for vendor ID - " + vendorID + " : " + ccid
          + " : " + cid + " : " + ucic);
    }
    BlackberryVendorID bbVendorID = new BlackberryVendorID(vendorID, new Carrier(ccid, ucic, cid));
    // Every entity gets the same Timestamp of 0 ms rather than a per-row value.
    return new DBEntity<BlackberryVendorID, Long>(bbVendorID, new Timestamp(0l));
  }

  public HashIndexKeyBuilder<BlackberryVendorID> getHashIndexKeyBuilder(
      String fieldName) {
    return null;
  }

  @Override
  public BlackberryVendorID queryUniqueResult(RepositoryQuery query)
      throws RepositoryException, UnpreparedException {
    return null;
  }

}
