/*
 * A check on a task that returns a BooleanStatus, plus a separate reason string.
 */
package com.inmobi.phoenix.entity.site;

import com.inmobi.phoenix.batteries.util.BooleanStatus;
import com.inmobi.phoenix.core.ReadableTask;

public interface RequestValidator {

	public BooleanStatus validateRequest(ReadableTask task);

    public String failReason();

}
