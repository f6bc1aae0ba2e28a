package com.inmobi.phoenix.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to annotate a field as the output to a task.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface TaskOut {
    /**
     * @return whether the output should be frozen.
     */
    boolean freeze() default false;

    /**
     * @return whether an overwrite of the underlying register should be prevented.
     */
    boolean noClobber() default true;

    /**
     * @return whether this output is a final result.
     */
    boolean finalOutput() default false;
}
