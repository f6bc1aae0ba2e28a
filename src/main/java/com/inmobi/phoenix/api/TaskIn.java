package com.inmobi.phoenix.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to annotate a field as the input to a task.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface TaskIn {
    /**
     * @return whether the input tolerates being uninitialized.
     */
    boolean acceptUninitialized() default false;
}
