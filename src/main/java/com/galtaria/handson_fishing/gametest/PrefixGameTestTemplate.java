package com.galtaria.handson_fishing.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Whether the structure templates of a test class are prefixed with the class's name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PrefixGameTestTemplate {
    /**
     * False leaves template names as written, such as "pool", with no class-name prefix.
     */
    boolean value();
}
