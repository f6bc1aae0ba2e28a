/*
 * Carries one account type, set at construction and read back through the getter.
 */
package com.inmobi.phoenix.repository.complianceclass;

public class DefaultComplianceQuery {
  private int accountType;

  public DefaultComplianceQuery(int accountType) {
    this.accountType = accountType;
  }

  public int getAccountType() {
    return accountType;
  }
}
