/*
 * Keeps, per thread, the start time of the current reporting period, that period's length, and
 * fresh MetricCounts and MetricLevelInputOutputEntities containers, each created on the first get
 * in that thread. reInitialize starts a new period for the calling thread only, replacing all four
 * values.
 */
package com.inmobi.phoenix.repository.metricmanager;

import com.inmobi.phoenix.worker.metricmanager.MetricManager;

import java.util.Random;

public class ThreadLocalStore {

	private static final Random random = new Random(System.nanoTime());

	private static final ThreadLocal<Long> lastUpdateTime =

			new ThreadLocal<Long>() {

				@Override
				protected Long initialValue() {
					return System.currentTimeMillis();
				}
			};

	private static final ThreadLocal<Integer> nextUpdateInterval =

			new ThreadLocal<Integer>() {

				@Override
				protected Integer initialValue() {
					// A thread's first period uses the base interval with no random part.
					return MetricManager.updateInterval;
				}
			};

	private static final ThreadLocal<MetricCounts> metricCount =

			new ThreadLocal<MetricCounts>() {

				@Override
				protected MetricCounts initialValue() {
					return new MetricCounts();
				}
			};
	
	private static final ThreadLocal<MetricLevelInputOutputEntities> metricLevelInputOutputEntity =

			new ThreadLocal<MetricLevelInputOutputEntities>() {

				@Override
				protected MetricLevelInputOutputEntities initialValue() {
					return new MetricLevelInputOutputEntities();
				}
			};


	public static Long getLastUpdateTime() {
		return lastUpdateTime.get();
	}

	public static Integer getNextUpdateInterval() {
		return nextUpdateInterval.get();
	}

	public static MetricCounts getMetricCount() {
		return metricCount.get();
	}
	
	public static MetricLevelInputOutputEntities getMetricLevelInputOutputEntity() {
		return metricLevelInputOutputEntity.get();
	}

	public static void reInitialize() {

		lastUpdateTime.set(System.currentTimeMillis());

		// Adds jitter in [0, variableWait): updateInterval 60000 and variableWait 5000 give 60000
		// to 64999. variableWait must be positive, or Random.nextInt throws
		// IllegalArgumentException.
		nextUpdateInterval.set(MetricManager.updateInterval
				+ random.nextInt(MetricManager.variableWait));

		// Installs new objects rather than clearing the old ones, so containers already handed out
		// keep their totals.
		metricCount.set(new MetricCounts());
		
		metricLevelInputOutputEntity.set(new MetricLevelInputOutputEntities());


	}
}
