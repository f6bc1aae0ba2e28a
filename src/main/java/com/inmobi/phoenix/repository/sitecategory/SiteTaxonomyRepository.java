/*
 * Loads site categories from database rows into a repository keyed by category id, and expands a
 * set of weighted categories into every ancestor id. buildObjectFromRow turns each row into a
 * SiteCategory paired with its modification time. retrieveAllCategories then walks parent links
 * through getSiteCategory, which delegates to the base class query. No loaded category is flagged
 * for deletion, and the class returns itself as the Repository it manages.
 */
package com.inmobi.phoenix.repository.sitecategory;

import com.inmobi.phoenix.batteries.data.AbstractStatsMaintainingDBRepository;
import com.inmobi.phoenix.batteries.data.DBEntity;
import com.inmobi.phoenix.batteries.data.HashIndexKeyBuilder;
import com.inmobi.phoenix.batteries.data.rdbmsrow.NullAsZeroResultSetRow;
import com.inmobi.phoenix.batteries.data.rdbmsrow.ResultSetRow;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryManager;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.site.CategoryWeight;
import com.inmobi.phoenix.entity.sitecategory.SiteCategory;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.exception.UnpreparedException;

import java.sql.Timestamp;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SiteTaxonomyRepository extends
		AbstractStatsMaintainingDBRepository<SiteCategory, Integer> implements RepositoryManager {

	@Override
	public boolean isObjectToBeDeleted(SiteCategory object) {
		return false;
	}

	public DBEntity<SiteCategory, Integer> buildObjectFromRow(ResultSetRow resultSetRow)
			throws RepositoryException {
		NullAsZeroResultSetRow row = new NullAsZeroResultSetRow(resultSetRow);
		Integer categoryId;
		String name;
		Integer parentCategoryId;
		Timestamp modifyTime;
		modifyTime = row.getTimestamp("modified_on");
		categoryId = row.getInt("id");
		name = row.getString("name");
		// retrieveAllCategories follows this parent id upward. A walk that reaches an id with no
		// stored category, such as 0, stops there.
		parentCategoryId = row.getInt("parent_id");
		SiteCategory siteCategory = new SiteCategory(categoryId, name, parentCategoryId);
		logger.debug("Adding site-category " + categoryId +" to sitecategory repository");
		// The modified_on timestamp travels with the entity in this wrapper rather than inside
		// SiteCategory.
		return new DBEntity<SiteCategory, Integer>(siteCategory, modifyTime);
	}

	public HashIndexKeyBuilder<SiteCategory> getHashIndexKeyBuilder(String className) {
		return null;
	}

	/**
	 * Take a weight with id 7 whose parent is 3, where 3 has parent 0 and no category 0 is stored.
	 * The set gets 3 and 7, and 0 is dropped without a log. Ancestors shared by several weights
	 * collapse into one entry, and the TreeSet keeps the ids ascending.
	 */
	public SortedSet<Integer> retrieveAllCategories(Set<CategoryWeight> categoryWeightSet) {
		SortedSet<Integer> siteTaxonomySet = new TreeSet<Integer>();
		for (CategoryWeight categoryWeight : categoryWeightSet) {
			Integer categoryWeightId = categoryWeight.getCategoryId();
			while (categoryWeightId != null) {
				SiteCategory siteCategory = getSiteCategory(categoryWeightId);
				if (null != siteCategory) {
					siteTaxonomySet.add(categoryWeightId);
					categoryWeightId = siteCategory.getParentCategoryId();
				} else {
					// A missing category with id 0 is skipped without logging
					if(categoryWeightId!=0){
						logger.error(String.format("Unable to find the category with id: %d in the repository, ignoring it",
								categoryWeightId));
					}
					break;
				}
			}
		}
		return siteTaxonomySet;
	}

	public SiteCategory getSiteCategory(Integer categoryWeightId) {
		try {
			return query(categoryWeightId);
		} catch (RepositoryException e) {
			// The checked RepositoryException is rethrown unchecked, so it also propagates out of
			// retrieveAllCategories.
			throw new RuntimeException(e);
		}
	}
	
	public Repository getRepository() {
	 return this;    
	}

	@Override
	public SiteCategory queryUniqueResult(RepositoryQuery query)
			throws RepositoryException, UnpreparedException {
		return null;
	}
}
