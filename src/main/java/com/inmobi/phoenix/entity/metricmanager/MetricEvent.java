/*
 * Carries either a metric name value, or a metric level value with its InputOutputEntity,
 * depending on which constructor was used. The field left unset keeps
 * DEFAULT_NOT_ALLOWED_KEY_IN_METRICS (-1), which lies outside any enum ordinal range.
 */
package com.inmobi.phoenix.entity.metricmanager;

import com.inmobi.phoenix.util.metricmanager.MetricManagerUtility;

public class MetricEvent {

	private int metricNameValue = MetricManagerUtility.DEFAULT_NOT_ALLOWED_KEY_IN_METRICS;
	private int metricLevelNameValue = MetricManagerUtility.DEFAULT_NOT_ALLOWED_KEY_IN_METRICS;
	private InputOutputEntity inputOutputEntity;

	public MetricEvent(int metricName) {
		metricNameValue = metricName;
	}

	public MetricEvent(int metricLevelNameValue,
			InputOutputEntity inputOutputEntity) {
		this.metricLevelNameValue = metricLevelNameValue;
		this.inputOutputEntity = inputOutputEntity;
	}

	public int getMetricNameValue() {
		return metricNameValue;
	}

	public int getMetricLevelNameValue() {
		return metricLevelNameValue;
	}

	public InputOutputEntity getInputOutputEntity() {
		return inputOutputEntity;
	}
}
