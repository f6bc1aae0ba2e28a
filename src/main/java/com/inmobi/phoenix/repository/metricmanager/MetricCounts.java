package com.inmobi.phoenix.repository.metricmanager;

import com.inmobi.phoenix.util.metricmanager.MetricManagerUtility;

/**
 * POJO class containing the counts for each metric
 * {@link MetricManagerUtility.MetricReason}, intended to be instantiated once
 * per thread to minimize synchronization overhead, and updated periodically in
 * repository of each worker
 */
public class MetricCounts {

    private final long[] values;

    public MetricCounts() {
        // One slot per MetricReason, indexed by ordinal, so adding an enum constant resizes every
        // new instance.
        values = new long[MetricManagerUtility.MetricReason.values().length];

    }

    /**
     * Getter for internal values[], onus of synchronization
     * on client
     */
    public long[] getValues() {

        return values;
    }

    /**
     * The index is a MetricReason ordinal; a value outside the enum throws
     * ArrayIndexOutOfBoundsException.
     */
    public void incrementValue(int index) {

        ++values[index];

    }

    public void setValue(int index, long value) {

        values[index] = value;

    }

    /**
     * Adds element-wise; both arrays must have the same MetricReason length. The argument is not
     * changed.
     */
    public void add(MetricCounts metricCounts) {

        long[] other = metricCounts.getValues();

        for (int i = 0; i < values.length; i++) {
            values[i] = values[i] + other[i];
        }

    }

}
