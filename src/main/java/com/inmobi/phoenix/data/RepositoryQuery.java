package com.inmobi.phoenix.data;

/**
 * Marker interface for query types handled by repositories.
 */
public interface RepositoryQuery {
}
