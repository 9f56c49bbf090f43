/*
 * Runtime-visible type annotation that names a Resource subclass as post processor and carries two
 * string arrays, property names and property values, both empty by default.
 */
package com.ericsson.ltng.core.annotation;

import com.ericsson.ltng.core.resource.Resource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Post processor annotation for a core {@link Resource}.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LTPostProcessor {
    Class<? extends Resource> postProcessorClass();

    String[] propertyNames() default {};

    String[] propertyValues() default {};
}
