/*
 * Answers compliance lookups by first asking ComplianceRepository for the account's own row and,
 * when there is none, falling back to DefaultComplianceRepository's entry for the account type. It
 * acts as its own repository manager and returns itself from getRepository. init must run before
 * fetchComplianceInfo, because the logger that method uses is only assigned in init. The generic
 * query hooks return false or do nothing.
 */
package com.inmobi.phoenix.repository.complianceclass;

import com.inmobi.phoenix.batteries.util.JSONable;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryManager;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.complianceclass.ComplianceInfo;
import com.inmobi.phoenix.entity.complianceclass.DefaultComplianceInfo;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class ComplianceSelectorRepository
    implements Repository, RepositoryManager, JSONable {

  private String instanceName;
  private Logger logger;
  private ComplianceRepository complianceRepository;
  private DefaultComplianceRepository defaultComplianceRepository;

  /**
   * Both repositories are supplied by the caller, and this class only calls query on them.
   */
  public ComplianceSelectorRepository(ComplianceRepository complianceRepository,
                                      DefaultComplianceRepository defaultComplianceClassRepository) {
    this.complianceRepository = complianceRepository;
    this.defaultComplianceRepository = defaultComplianceClassRepository;
  }

  @Override public boolean isQueryTypeSupported(Class<? extends RepositoryQuery> aClass)
      throws RepositoryException {
    return false;
  }

  @Override public void prepare(Class<? extends RepositoryQuery> aClass)
      throws InitializationException, RepositoryException {

  }

  @Override public String getInstanceName() {
    return instanceName;
  }

  @Override public void destroy() {

  }

  @Override public Repository getRepository() {
    return this;
  }

  @Override public String getJSON() {
    return "";
  }

  @Override public void init(Logger logger, Configuration configuration, String instanceName)
      throws InitializationException {
    this.logger = logger;
    this.instanceName = instanceName;

  }

  /**
   * Returns the account's own row when one is found, else a ComplianceInfo built from the default
   * for the account's type, or null when that type has no default either.
   */
  public ComplianceInfo fetchComplianceInfo(ComplianceQuery query) throws RepositoryException {
    if (logger.isDebugEnabled()) {
      logger.debug(" fetching compliance classname for Account: " + query.getAccountId());
    }
    String accountId = query.getAccountId();
    // A null account id ends the lookup before either repository is queried, and the caller gets
    // null.
    if (null == accountId) {
      logger.error(" null passed as accountId  to get compliance score. Returning null");
      return null;
    }
    // The key is the ComplianceAccount already built inside the query, pairing the id and the
    // type.
    ComplianceInfo complianceInfo = complianceRepository.query(query.getComplianceAccount());
    if (null == complianceInfo) {
      logger.debug(
          " The account has no entry in compliance score. Returning default class for this type");
      DefaultComplianceInfo defaultComplianceInfo = defaultComplianceRepository
          .query(query.getAccountType());
      if (null == defaultComplianceInfo) {
        return null;
      }
      // The fallback keeps the caller's account id and type but takes the score and class name
      // from the default, with status true, which is the value ComplianceRepository treats as
      // live. For example, account a1 of type 2 with the default (0.5, basic) becomes
      // ComplianceInfo a1/2 with score 0.5 and class basic.
      return new ComplianceInfo(accountId, query.getAccountType(), defaultComplianceInfo.getScore(),
          defaultComplianceInfo.getClassName(), true);
    } else {
      return complianceInfo;
    }
  }

}
