package com.inmobi.phoenix.entity.advertisement.creative;

/**
 * This interface represents a creative value.
 * <P/>
 * All concrete creative values must extend this interface.
 * Each of CreativeContentType (an enum) is a class implementing this interface.
 *
 */
public interface CreativeValue {

}
