package com.inmobi.phoenix.repository.adsitefilter;

import com.inmobi.phoenix.batteries.data.AbstractStatsMaintainingDBRepository;
import com.inmobi.phoenix.batteries.data.DBEntity;
import com.inmobi.phoenix.batteries.data.EntityError;
import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.batteries.data.rdbmsrow.NullAsZeroResultSetRow;
import com.inmobi.phoenix.batteries.data.rdbmsrow.ResultSetRow;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.adsitefilter.AdSiteFilter;
import com.inmobi.phoenix.entity.adsitefilter.FilterData;
import com.inmobi.phoenix.entity.adsitefilter.StateMachine;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.exception.UnpreparedException;

import java.sql.Timestamp;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * Builds site filters from database rows. Non-exact keyword rules with the same string set share
 * one state machine.
 */
public class AdSiteFilterRepository extends AbstractStatsMaintainingDBRepository<AdSiteFilter, Long> {


	public static final String RULE_TYPE_NULL = "RULE_TYPE_NULL";
	public static final String MISSING_FILTER_DATA = "MISSING_FILTER_DATA";
	/**
	 * Keyed by data-only filter data whose hash and equality treat the strings as a set. Entries
	 * are only added in this class.
	 */
	private Map<FilterData, StateMachine> uniqueMachines = new HashMap<>();

	@Override
	public void init(final Logger sysLogger, final Configuration configuration, final String instanceName) throws InitializationException {
		super.init(sysLogger, configuration, instanceName);
		try {
			prepare(SiteFilterQuery.class);
		} catch (RepositoryException e) {
			throw new InitializationException("Error while preparing SiteFilterQuery index : ", e);
		}
	}

	@Override
	public boolean isObjectToBeDeleted(final AdSiteFilter adSiteFilter) {
		return adSiteFilter.isExpired();
	}

	public DBEntity<AdSiteFilter, Long> buildObjectFromRow(final ResultSetRow resultSetRow) throws RepositoryException {

		final NullAsZeroResultSetRow row = new NullAsZeroResultSetRow(resultSetRow);
		final Timestamp modifyTime = row.getTimestamp("modified_on");
		final Long id = row.getLong("id");
		final boolean expired = row.getBoolean("is_expired");
		final Long siteId = row.getLong("site_id");


		String[] filterDataArray;

		// the site id is used as the siteIncId for site filters
		final Long siteIncId = siteId;
		final int ruleTypeId = row.getInt("rule_type_id");
		final String ruleType = row.getString("rule_type");

		// A row without a rule type becomes an entity error, not a filter.
		if (ruleType == null) {
			logger.error("Rule Type is null for siteIncId : " + siteIncId);
			return new DBEntity<>(new EntityError(id, RULE_TYPE_NULL), modifyTime);
		}

		filterDataArray = (String[]) row.getArray("filter_data");

		// Rejecting empty data here, and data of nulls alone after deduplication below, keeps the
		// state machine's input non-empty.
		if (filterDataArray == null || filterDataArray.length == 0) {
			logger.error("Filter Data is missing for siteIncId : " + siteIncId);
			return new DBEntity<>(new EntityError(id, MISSING_FILTER_DATA), modifyTime);
		}

		final boolean isExact = row.getBoolean("is_exact");
		FilterData filterData;

		if ((1 == ruleTypeId || 2 == ruleTypeId || 6 == ruleTypeId)) {
			/*
			 * keyword rules: the trimmed, lower-cased strings are deduplicated
			 */
			final Set<String> uniqueStrings = new HashSet<>();
			for (int i = 0; i < filterDataArray.length; i++) {
				// Null entries are skipped, as in the category branch below.
				if (null != filterDataArray[i]) {
					final String data = filterDataArray[i].trim().toLowerCase();
					uniqueStrings.add(data);
				}
			}
			if (uniqueStrings.isEmpty()) {
				logger.error("Filter Data is missing for siteIncId : " + siteIncId);
				return new DBEntity<>(new EntityError(id, MISSING_FILTER_DATA), modifyTime);
			}

			// After deduplication, two arrays with the same strings in any order have equal
			// length, so isIdentical amounts to set equality.
			filterDataArray = uniqueStrings.toArray(new String[uniqueStrings.size()]);

			if (!isExact) {
				StateMachine stateMachine;
				//site filter data is unique iff it is not already present in the mapping of machines, to filter data
				//if it is unique, a new state machine will be built & added to the map
				if (isUniqueData(filterDataArray)) {
					// The machine reorders this array before it becomes the cache key's data.
					stateMachine = new StateMachine(filterDataArray);
					uniqueMachines.put(new FilterData(filterDataArray), stateMachine);
				} else {
					//not unique, so the old state machine is reused
					stateMachine = uniqueMachines.get(new FilterData(filterDataArray));
				}
				// Non-exact filters keep only the machine, so their data is null.
				filterData = new FilterData(id, stateMachine, null, null, ruleTypeId, false);
			} else {
				// Exact filters keep the trimmed, lower-cased, deduplicated strings without a
				// machine.
				filterData = new FilterData(id, null, null, filterDataArray, ruleTypeId, true);
			}
		} else {
			// other rules: the data holds blocked category ids
			final Set<Integer> blockedCategories = new HashSet<>();

			for (int i = 0; i < filterDataArray.length; i++) {
				if (null != filterDataArray[i] && filterDataArray.length > 0) {
					try {
						// Entries that are not integers are logged and skipped, and the filter is
						// still built from the rest, possibly with no categories.
						blockedCategories.add(Integer.parseInt(filterDataArray[i].trim()));
					} catch (final NumberFormatException e) {
						logger.error("improper data. Number format exception : " + e);
					}
				}
			}
			filterData = new FilterData(id, null, blockedCategories, null, ruleTypeId, true);
		}

		logDebug("Adding site filter ", id, " to the repository");
		return new DBEntity<>(new AdSiteFilter(siteIncId, filterData, expired), modifyTime);
	}

	public Repository getRepository() {
		return this;
	}

	public HashIndexKeyBuilder<AdSiteFilter> getHashIndexKeyBuilder(final String className) {
		if (SiteFilterQuery.class.getName().equals(className)) {
			return new SiteFilterQuery();
		}
		// Other class names get no key builder.
		return null;
	}

	@Override
	public AdSiteFilter queryUniqueResult(final RepositoryQuery repositoryQuery) throws RepositoryException, UnpreparedException {
		return null;
	}

	/**
	 * Checks if a new state machine is to be built, or if it already exists
	 *
	 * @param filterData the set of strings being added
	 * @return true iff unique, i.e. no existing state machine was built for the same set of strings
	 */
	private boolean isUniqueData(final String[] filterData) {

		if (null == uniqueMachines || 0 == uniqueMachines.size()) {
			return true;
		}

		for (final Map.Entry<FilterData, StateMachine> entry : uniqueMachines.entrySet()) {
			final String[] mapEntry = entry.getKey().getData();

			if (isIdentical(filterData, mapEntry)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * checks if both keysets are identical
	 *
	 * @param data1 a site filterdata key
	 * @param data2 another sitefilter data key
	 * @return true iff both arrays have the same length and every string of the first is in the second
	 */
	public static boolean isIdentical(final String[] data1, final String[] data2) {

		if (data1.length != data2.length) {
			return false;
		}

		for (final String str1 : data1) {
			if (!contains(data2, str1)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if the array contains the given string
	 *
	 * @param source the array being checked
	 * @param string the key to find
	 * @return true iff the key is found in the array
	 */
	public static boolean contains(final String[] source, final String string) {
		for (final String str : source) {
			if (str.equals(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the message only when debug is enabled.
	 */
	private void logDebug(final Object... args) {
		if (logger.isDebugEnabled() && args != null) {
			final StringBuilder builder = new StringBuilder();
			for (Object arg : args) {
				builder.append(arg);
			}
			logger.debug(builder.toString());
		}
	}

	public String getJSON() {
		final Formatter formatter = new Formatter();
		// Produces a named JSON member, not a complete object, so it can be embedded in a larger
		// document.
		formatter.format(" \"%s\": { \"stats\": { \"age\": %d, \"entities\": %d } } ", getInstanceName(),
				getLastUpdateTime(), getEntityCount());
		return formatter.toString();
	}

}
