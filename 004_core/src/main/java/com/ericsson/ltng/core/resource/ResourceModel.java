/*
 * Process-wide registry of ResourceInfo keyed by type, filled through addInfo and read by
 * ResourceFactory and by the role queries.
 */
package com.ericsson.ltng.core.resource;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ResourceModel {
	private static ResourceModel instance = null;
	
	private HashMap<String, ResourceInfo> resourceInfo;

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static ResourceModel getInstance() {
		if( instance == null )
			instance = new ResourceModel();
		
		return instance;
	}

	private ResourceModel() {
		resourceInfo = new HashMap<String, ResourceInfo>();
	}

	public Collection<ResourceInfo> getInfoList() {
		// Returns the map's live values view, so later addInfo calls show up in it.
		return resourceInfo.values();
	}
	
    public Collection<ResourceInfo> getInfoListByRole( final ResourceRole role ) {
        final Set<ResourceInfo> infoSet = new HashSet<ResourceInfo>();
        
        for( final ResourceInfo info : resourceInfo.values() )
        {
            if( info.getRole() == role )
            {
                infoSet.add( info );
            }
        }
        
        return infoSet;
    }

	/**
	 * A second info with the same type replaces the first.
	 */
	public void addInfo(ResourceInfo resourceInfo) {
		this.resourceInfo.put(resourceInfo.getType(), resourceInfo);
	}
	
	public boolean hasInfo(String type) {
		return resourceInfo.containsKey(type);
	}
	
	public ResourceInfo getInfo(String type) {
		// Gives null for an unknown type, the same as a plain get on an absent key.
		if( resourceInfo.containsKey( type ) == true ) {
			return resourceInfo.get( type );
		}
		else {
			return null;
		}
	}
}
