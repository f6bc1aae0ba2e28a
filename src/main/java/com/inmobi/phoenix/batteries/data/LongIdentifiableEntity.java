package com.inmobi.phoenix.batteries.data;

/**
 * An entity known by a Long id.
 */
public interface LongIdentifiableEntity extends IdentifiableEntity<Long> {
}
