/*
 * Single shared registry of resources: one map from a name to its producer and one from a parent
 * resource to its ordered list of children. register fills either map, and getProducer and
 * getChilds read them.
 */
package com.ericsson.ltng.core.event;

import com.ericsson.ltng.core.resource.IResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class EventModel {
	private HashMap<String, IResource> resourceName;
	private HashMap< IResource, ArrayList<IResource>> resourceLayout;    
	
	private static EventModel instance = null;
	
	public static EventModel getInstance() {
	    if (instance == null) {
	    	instance = new EventModel();
	    }
	    return instance;
	}
	
	private EventModel() {
		resourceName = new HashMap<String, IResource>();
		resourceLayout = new HashMap< IResource, ArrayList<IResource>>();
	}

	public void register(String name, IResource resource) {
		resourceName.put(name, resource);
	}
	
	public void register(IResource parent, IResource child) {
		// A child list is created on the first registration of a parent; duplicate children are
		// kept, in registration order.
		if (!resourceLayout.containsKey(parent)) {
			resourceLayout.put(parent, new ArrayList<IResource>());
		}
		resourceLayout.get(parent).add(child);
	}
	
	public IResource getProducer( String layoutName ) {
	    return resourceName.get(layoutName);
	}

	public Collection<IResource> getChilds(IResource resource) {
		// Null for a resource never registered as a parent; otherwise the stored list itself is
		// returned.
		return resourceLayout.get(resource);
	}
}
