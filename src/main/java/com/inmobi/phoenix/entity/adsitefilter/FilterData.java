/*
 * Holds one filter's rule data in one of three shapes: a state machine for substring search, a set
 * of blocked category ids, or the raw string array for exact rules. Equality and hashing use only
 * the string array, ignoring id and order, so a data-only instance can serve as a map key for a
 * shared state machine.
 */
package com.inmobi.phoenix.entity.adsitefilter;

import com.inmobi.phoenix.repository.adsitefilter.AdSiteFilterRepository;

import java.util.Set;

public class FilterData {

	private final long id;
	private final StateMachine stateMachine;
	private final Set<Integer> blockedCategories;
	private final String[] data;
	private final int ruleTypeId;
	private final boolean isExact;

	public FilterData(final long id, final StateMachine stateMachine, final Set<Integer> blockedCategories, final String[] data,
			final int ruleTypeId, final boolean isExact) {
		this.id = id;
		this.stateMachine = stateMachine;
		this.blockedCategories = blockedCategories;
		this.data = data;
		this.ruleTypeId = ruleTypeId;
		this.isExact = isExact;
	}

	/**
	 * Key-only form: id and rule type are zero and the machine and categories are null.
	 */
	public FilterData(final String[] data) {
		this.id = 0;
		this.stateMachine = null;
		this.blockedCategories = null;
		this.data = data;
		this.ruleTypeId = 0;
		this.isExact = true;
	}

	public boolean search(final String text) {
		return this.stateMachine.search(text);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final FilterData that = (FilterData) o;
		return AdSiteFilterRepository.isIdentical(getData(), that.getData());
	}

	@Override
	public int hashCode() {
		// Summing the string hashes ignores order: {"a","b"} and {"b","a"} both give 97 + 98 =
		// 195.
		int sum = 0;
		for (String str : this.getData()) {
			sum += str.hashCode();
		}
		return sum;
	}

	public Set<Integer> getBlockedCategories() {
		return this.blockedCategories;
	}

	public String[] getData() {
		return this.data;
	}

	public int getRuleTypeId() {
		return this.ruleTypeId;
	}

	public boolean isExact() {
		return this.isExact;
	}

	public Long getId() {
		return this.id;
	}
}
