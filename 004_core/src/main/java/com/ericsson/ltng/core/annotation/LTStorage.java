package com.ericsson.ltng.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a Resource as a DataStorage with the given column names.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LTStorage {

    /**
     * Column names of the data storage.
     * 
     * @return column names
     */
    String[] columns();
}
