/*
 * Links each int creative content code to the CreativeValue class that holds such a creative.
 * Codes follow fromValue, not declaration order: 2 is HTML and 3 is SPROUT, so ordinal() differs
 * from the code. For example, fromValue(2) gives HTML, whose getClazz() is AdTagCreative; unknown
 * codes give null.
 */
package com.inmobi.phoenix.entity.advertisement.creative;

public enum CreativeContentType {
    TEXT(TextCreative.class),
    BANNER(BannerCreative.class),
    SPROUT(RichMediaSproutCreative.class),
    HTML(AdTagCreative.class),
    JSON(MetaJsonCreative.class);

    private final Class<? extends CreativeValue> clazz;

    public static CreativeContentType fromValue(final int typeValue) {
        switch (typeValue) {
            case 0:
                return TEXT;
            case 1:
                return BANNER;
            case 2:
                return HTML;
            case 3:
                return SPROUT;
            case 4:
                return JSON;
            default:
                return null;
        }
    }

    public Class<? extends CreativeValue> getClazz() {
        return clazz;
    }

    CreativeContentType(final Class<? extends CreativeValue> clazz) {
        this.clazz = clazz;
    }
}
