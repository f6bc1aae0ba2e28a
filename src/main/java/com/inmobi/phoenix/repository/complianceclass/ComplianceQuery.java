/*
 * Wraps an account id and type in a ComplianceAccount built once at construction. The selector
 * passes that object as the lookup key and reads the id and type back through the getters.
 */
package com.inmobi.phoenix.repository.complianceclass;

import com.inmobi.phoenix.entity.complianceclass.ComplianceAccount;

public class ComplianceQuery {
  private final ComplianceAccount complianceAccount;

  public ComplianceQuery(String accountId, int accountType) {
    this.complianceAccount = new ComplianceAccount(accountId, accountType);
  }

  public ComplianceAccount getComplianceAccount() {
    return complianceAccount;
  }

  public String getAccountId() {
    return this.complianceAccount.getAccountId();
  }

  public int getAccountType() {
    return this.complianceAccount.getType();
  }

}
