/*
 * Empty base that AdTagCreative and RichMediaSproutCreative extend to implement CreativeValue.
 */
package com.inmobi.phoenix.entity.advertisement.creative;

public abstract class BaseCreativeValue implements CreativeValue {
}
