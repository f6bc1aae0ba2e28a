/*
 * Pairs an int id with a type name; equality and hashing use only the id, and getId returns it
 * widened to a Long.
 */
package com.inmobi.phoenix.entity.site;

import com.inmobi.phoenix.batteries.data.LongIdentifiableEntity;

/**
 * Class representing SiteType.
 */

public class SiteType implements LongIdentifiableEntity {

    private static final long serialVersionUID = 1L;

    private int id;
    private String typeName;

    public SiteType(final int id, final String typeName) {
        this.id = id;
        this.typeName = typeName;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SiteType)) {
            return false;
        }
        SiteType other = (SiteType) obj;
        if (this.id != other.id) {
            return false;
        }
        return true;
    }

    @Override
    public Long getId() {
        // The int is widened to long before boxing, so returned ids always fit in int range.
        return (long) this.id;
    }

    public String getJSON() {
        return null;
    }

    public String getTypeName() {
        return this.typeName;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, consistent with equals, which ignores typeName, so two SiteTypes
        // with the same id and different names are equal.
        return this.id;
    }

}
