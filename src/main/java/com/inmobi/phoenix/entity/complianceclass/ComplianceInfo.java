/*
 * Holds one account's compliance score, class name and status, keyed by a ComplianceAccount made
 * from the account id and type. ComplianceRepository builds one per row, and the selector either
 * returns that or builds one from a type default.
 */
package com.inmobi.phoenix.entity.complianceclass;

import com.inmobi.phoenix.batteries.data.IdentifiableEntity;

public class ComplianceInfo implements IdentifiableEntity<ComplianceAccount> {

  private double score;
  /**
   * This is the composite key created in the constructor, and getId, getJSON and toString all read
   * it.
   */
  private ComplianceAccount complianceAccountId;
  private String className;
  private boolean status;

  public ComplianceInfo(String accountId, int accountType, double score, String className, boolean status) {
    complianceAccountId = new ComplianceAccount(accountId, accountType);
    this.score = score;
    this.className = className;
    this.status = status;
  }

  public double getScore() {
    return score;
  }

  public String getClassName() {
    return className;
  }

  public boolean getStatus() {
    return status;
  }

  @Override
  public ComplianceAccount getId() {
    return complianceAccountId;
  }

  public String getJSON() {
    return "[" + complianceAccountId.toString() + "]";
  }

  @Override
  public String toString()
  {
    return "ComplianceInfo{ "+complianceAccountId.toString()  +
        ", score= " +score+ " className= " +className + "}";
  }
}
