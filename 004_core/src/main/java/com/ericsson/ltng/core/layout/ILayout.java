/*
 * Declares the read side of a layout: lookup of resources by role, optionally limited to one
 * resource's groups, and whether initialisation has finished.
 */
package com.ericsson.ltng.core.layout;

import com.ericsson.ltng.core.resource.IResource;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.util.List;

public interface ILayout {
	List<IResource> getResources(ResourceRole role);
	List<IResource> getResources(ResourceRole role, IResource resource);
	boolean hasInitialiseCompleted();
}
