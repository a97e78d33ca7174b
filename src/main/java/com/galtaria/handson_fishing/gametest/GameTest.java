package com.galtaria.handson_fishing.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static method of a holder as one game test; {@link FishingGameTests} reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** The structure the test starts on, such as "empty" or "pool". */
    String template();

    /** Ticks the test may run before it fails. */
    int timeoutTicks() default 100;

    /** Tests of one batch share one environment; the name is a lower-case id path. */
    String batch() default "defaultbatch";

    /** Whether a failure fails the run. */
    boolean required() default true;
}
