/*
 * Holds the fallback score and class name for one account type, keyed by that type.
 * DefaultComplianceRepository builds one per row, and the selector copies its score and class name
 * when an account has no row of its own.
 */
package com.inmobi.phoenix.entity.complianceclass;

import com.inmobi.phoenix.batteries.data.IdentifiableEntity;

public class DefaultComplianceInfo implements IdentifiableEntity<Integer> {
  private double score;
  private String className;
  private Integer accountType;

  public DefaultComplianceInfo(int accountType, double score, String className) {
    this.accountType = accountType;
    this.score = score;
    this.className = className;
  }

  public void setScore(double score) {
    this.score = score;
  }

  public void setClassName(String name) {
    className = name;
  }

  public String getClassName() {
    return className;
  }

  public Double getScore() {
    return this.score;
  }

  @Override
  public Integer getId() {
    return accountType;
  }

  public String getJSON() {
    // The type is set from an int in the constructor, so it is not null here; for example, type 3
    // gives "[3]".
    return "[" + accountType.toString() + "]";
  }

  @Override
  public String toString()
  {
    return "DefaultComplianceInfo{ "+accountType.toString()+
        ", score= "+score+" className= "+className+"}";
  }

}
