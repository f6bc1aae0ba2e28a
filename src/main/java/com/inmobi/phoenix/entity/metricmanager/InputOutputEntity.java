/*
 * Holds one entity type code with running input and output totals, and renders the two totals as a
 * JSON fragment; MetricLevelInputOutputEntities merges these by type code and MetricRepository
 * prints them.
 */
package com.inmobi.phoenix.entity.metricmanager;

public class InputOutputEntity {

	private int typeOfEntity;
	private long inputCountEntity;
	private long outputCountEntity;

	public InputOutputEntity(int typeOfEntity, long inputCountEntity,
			long outputCountEntity) {
		this.typeOfEntity = typeOfEntity;
		this.inputCountEntity = inputCountEntity;
		this.outputCountEntity = outputCountEntity;
	}

	public void incrementInputEntityCount(long count) {
		inputCountEntity += count;
	}

	public void incrementOutputEntityCount(long count) {
		outputCountEntity += count;
	}

	public int getTypeOfEntity() {
		return typeOfEntity;
	}

	public long getInputCountEntity() {
		return inputCountEntity;
	}

	public long getOutputCountEntity() {
		return outputCountEntity;
	}

	@Override
	public String toString() {
		// Emits only the two totals, with no braces and no type code: input 10 and output 4 give
		// "input-ad-group-count":10,"output-ad-group-count":4, which MetricRepository wraps in
		// braces.
		return "\"input-ad-group-count\":" + inputCountEntity+","+"\"output-ad-group-count\":" + outputCountEntity;
	}
}
