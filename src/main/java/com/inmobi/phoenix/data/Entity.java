/*
 * Serializable data objects that can render themselves as a JSON string.
 */
package com.inmobi.phoenix.data;

import java.io.Serializable;

public interface Entity extends Serializable {
	public String getJSON();

}
