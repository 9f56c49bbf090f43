package com.ericsson.ltng.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Property annotation class for LTNG Resource. For annotated {@link java.lang.reflect.Field} in a LTNG Resource class a property can be defined.
 * A property can be specified in a DSL with a value.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LTProperty {

    /**
     * Returns the description of the value of the property, what kind of value and example.
     * 
     * @return description
     */
    String description();

    /**
     * Returns if the property can be set from a DSL-file(USER) or is intended to be used internally(SYSTEM).
     * 
     * @return Access level
     */
    Access access() default Access.USER;
    
    /**
     * A default value for the property.
     * @return default value 
     */
    String defaultValue() default "";

    /**
     * USER is the default, so a field is settable from a DSL unless it opts into SYSTEM.
     * defaultValue is always text whatever the field type, for example "100" for the int capacity
     * of DataStorage.
     */
    static enum Access {
        /**
         * The property can be set by the user in DSL-file.
         */
        USER,
        /**
         * The property is used internally and cannot be set in DSl-file.
         */
        SYSTEM
    }
}
