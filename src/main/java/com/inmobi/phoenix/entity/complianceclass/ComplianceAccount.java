/*
 * An immutable pair of account id and type that is compared on both fields, so it can serve as a
 * hash key; toString writes the id through WriteJSON, followed by a comma and the type.
 */
package com.inmobi.phoenix.entity.complianceclass;

import com.inmobi.phoenix.batteries.util.WriteJSON;

import java.io.Serializable;
import java.util.Objects;

/**
 * An account id with its account type; the key of the compliance repository.
 */
public class ComplianceAccount implements Serializable {
  private static final long serialVersionUID = 1L;
  private final String accountId;
  private final int type;

  public ComplianceAccount(String accountId, int type) {
    this.accountId = accountId;
    this.type = type;
  }

  public String getAccountId() {
    return accountId;
  }

  public int getType() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ComplianceAccount)) {
      return false;
    }
    ComplianceAccount other = (ComplianceAccount) o;
    // A null accountId equals another null accountId of the same type.
    return type == other.type && Objects.equals(accountId, other.accountId);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal accounts land in the same bucket.
    return Objects.hash(accountId, type);
  }

  /**
   * Account "a1" of type 2 gives "a1",2.
   */
  @Override
  public String toString() {
    return WriteJSON.jsonString(accountId) + "," + type;
  }
}
