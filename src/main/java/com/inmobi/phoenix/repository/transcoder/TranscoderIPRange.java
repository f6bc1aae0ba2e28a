package com.inmobi.phoenix.repository.transcoder;

import com.inmobi.phoenix.entity.Transcoder;

/**
 * Holder entity for loaded transcoder IP ranges
 */
public class TranscoderIPRange {
    /**
     * Parallel arrays: index i of rangeStart, rangeEnd and transcoder describe one range, so all
     * three must have the same length.
     */
    private final long[] rangeStart;
    private final long[] rangeEnd;
    private final Transcoder[] transcoder;
    private final transient int entityCount;

    /**
     * Construct an ip range with start address and end address and the
     * corresponding transcoder information.
     * 
     * @param rangeStart
     *            an array of start addresses in long
     * @param transcoder
     *            an array of transcoder objects
     * @param rangeEnd
     *            an array of end address in long
     */
    TranscoderIPRange(long[] rangeStart, Transcoder[] transcoder, long[] rangeEnd) {
        // The arrays are stored as passed, not copied; the getters hand out these same arrays, so
        // changes by a caller show through here.
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.transcoder = transcoder;
        // Count is taken from rangeStart alone; the other arrays are assumed to match it.
        entityCount = rangeStart.length;
    }

    /**
     * Returns all start addresses of the range in long
     * 
     * @return an array of start addresses
     */
    public long[] getRangeLower() {
        return rangeStart;
    }

    /**
     * Returns all end addresses of the range.
     * 
     * @return an array of end addresses
     */
    public long[] getRangeUpper() {
        return rangeEnd;
    }

    /**
     * Returns all transcoder values corresponding the start and end
     * address of our ranges.
     * 
     * @return an Transcoder []
     */
    public Transcoder[] getRangeEntity() {
        return transcoder;
    }

    public int getEntityCount() {
        return entityCount;
    }

}
