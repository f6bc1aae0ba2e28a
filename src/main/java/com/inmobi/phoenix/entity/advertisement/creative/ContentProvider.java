/*
 * Maps three content providers to int codes 1 to 3; fromValue reverses getValue and returns null
 * for any other code, such as 0 or 4.
 */
package com.inmobi.phoenix.entity.advertisement.creative;

public enum ContentProvider {
    SPROUT(1),
    SELF(2),
    OTHERS(3);

    private final int contentProvider;

    ContentProvider(final int contentProvider) {
        this.contentProvider = contentProvider;
    }

    public int getValue() {
        return contentProvider;
    }

    public static ContentProvider fromValue(final int index) {
        switch (index) {
            case 1:
                return SPROUT;
            case 2:
                return SELF;
            case 3:
                return OTHERS;
            default:
                return null;
        }
    }
}
