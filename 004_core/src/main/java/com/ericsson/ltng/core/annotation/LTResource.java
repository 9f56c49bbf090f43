package com.ericsson.ltng.core.annotation;

import com.ericsson.ltng.core.resource.ResourceRole;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to describe the LTNG Resource.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LTResource {

    /**
     * Description of functionality of the Resource.
     * 
     * @return description
     */
    String description();

    /**
     * Path to image file. The path is in the jar containing the Resource, and then the image to be shown e.g. /image.png.
     * 
     * @return path to image
     */
    String image() default "";

    /**
     * Name of Resource.
     * 
     * @return name of Resource
     */
    String name() default "";

    /**
     * Version of the Resource functionality {@code major.minor.patch}.
     * 
     * @return version
     */
    String version();

    /**
     * The role of the Resource.
     * 
     * @return ResourceRole
     */
    ResourceRole role() default ResourceRole.ANALYZER;
}
