package com.inmobi.phoenix.repository.metricmanager;

import com.inmobi.phoenix.entity.metricmanager.InputOutputEntity;
import com.inmobi.phoenix.util.metricmanager.MetricManagerUtility;

/**
 * POJO class containing the inputEntity and outputEntity for each metric
 * {@link MetricManagerUtility.MetricLevelForEntityInputOutput}, intended to be
 * instantiated once per thread to minimize synchronization overhead, and
 * updated periodically in repository of each worker
 */
public class MetricLevelInputOutputEntities {

	private final InputOutputEntity[] values;

	public MetricLevelInputOutputEntities() {
		// One slot per MetricLevelForEntityInputOutput ordinal; slots start null until set or
		// merged.
		values = new InputOutputEntity[MetricManagerUtility.MetricLevelForEntityInputOutput.values().length];

	}

	/**
	 * Getter for internal values[], onus of synchronization on client
	 */
	public InputOutputEntity[] getValues() {

		return values;
	}

	public void setValue(int index, InputOutputEntity inputOutputEntity) {

		values[index] = inputOutputEntity;

	}

	/**
	 * Merges by ordinal and returns false if any slot had a type mismatch; the other slots are
	 * still merged.
	 */
	public boolean add(MetricLevelInputOutputEntities metricLevelInputOutputEntities) {

		boolean status=true;
		InputOutputEntity[] other = metricLevelInputOutputEntities.getValues();

		for (int i = 0; i < values.length; i++) {

			if(other[i]!=null){
				if(values[i]==null){
					// The argument's entity object is stored by reference, so later merges mutate
					// it through this array.
					values[i] = other[i];
				}
				else if(values[i].getTypeOfEntity()!=other[i].getTypeOfEntity()){
					// Counts for a mismatched type are dropped, not added.
					status=false;
				}
				else
				{
					values[i].incrementInputEntityCount(other[i].getInputCountEntity());
					values[i].incrementOutputEntityCount(other[i].getOutputCountEntity());				
				}
			}
		}
		
		return status;

	}

}
