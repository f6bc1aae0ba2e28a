/*
 * Helpers for termination code lists: one guarantees a non-null list to append to, the other reads
 * the first code stored on a task under a caller-given key.
 */
package com.inmobi.phoenix.terminationcodes;

import com.inmobi.phoenix.core.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * TerminationUtils is a utility class for terminationcodes or reasons.
 */
public final class TerminationUtils {
    private TerminationUtils() {
    }

    /**
     * A non-null argument is returned as is, so additions reach the original list; on null, the
     * caller must store the new list itself.
     */
    public static List<TerminationCode> createNewIfNull(final List<TerminationCode> terminationReasons) {
        List<TerminationCode> list = terminationReasons;
        if (list == null) {
            list = new ArrayList<TerminationCode>();
        }
        return list;
    }

    public static String getTerminationReason(final Task task, final String terminationReasonsKey) {
        String terminationReason = null;
        final List<TerminationCode> terminationReasons = (List<TerminationCode>) task
                .getGarbage(terminationReasonsKey);
        if (terminationReasons != null && !terminationReasons.isEmpty()) {
            // Only the first code counts, returned by enum name such as "UAB" rather than its
            // reason text; a null or empty list yields null.
            terminationReason = terminationReasons.get(0).toString();
        }
        return terminationReason;

    }
}
