package com.prilevel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a row holder that com.prilevel.holder.H registers. value is the key that H.getIdByName
 * maps to the holder's id; holders left at "default" are reached by id only.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Holder {
    String value() default "default";
}
