/*
 * Builds resources by type name. It looks up the ResourceInfo in ResourceModel, instantiates its
 * class reflectively, names the instance and applies each property default through Scanner.
 */
package com.ericsson.ltng.core.resource;

import com.ericsson.ltng.core.exception.LayoutException;
import com.ericsson.ltng.core.util.Scanner;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ResourceFactory 
{
	private static final Logger LOG = LoggerFactory.getLogger( ResourceFactory.class );
	
	private ResourceFactory()
	{
	}
	
	/**
	 * Returns null both for an unknown type and for a failed construction. Reflection errors are
	 * logged, not thrown, so callers see only the null.
	 */
	public static IResource createResource( final String type, final String name ) throws LayoutException
	{
		final ResourceInfo info = ResourceModel.getInstance().getInfo( type );
		
		if( info != null )
		{
			try 
			{
				final IResource resource = info.getResource().getDeclaredConstructor().newInstance();
				
				resource.setName( name );
				resource.setInfo( info );
				
				// Defaults are applied in the order the properties were added to the info, each as
				// a string value passed to Scanner.update.
				for( PropertyInfo property : info.getProperties() )
				{
					Scanner.getInstance().update( resource, property.getName(), property.getDefaultValue() );
				}
				
				return resource;
			} 
			catch( InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e ) 
			{
				LOG.error( "Failed to instantiate IResource", e );
			}
		}
		
		return null;
	}
}
