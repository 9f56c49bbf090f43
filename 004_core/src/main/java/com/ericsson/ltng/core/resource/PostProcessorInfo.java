/*
 * Copies an LTPostProcessor annotation into a resource class plus two parallel lists of property
 * names and values, read by index.
 */
package com.ericsson.ltng.core.resource;

import com.ericsson.ltng.core.annotation.LTPostProcessor;

import java.util.ArrayList;
import java.util.List;

public class PostProcessorInfo 
{
	private final Class<? extends Resource> resourceClass;
	
	private List<String> propertyNames;
	
	private List<String> propertyValues;

	/**
	 * Names and values are paired by position. noProperties counts only the names, so
	 * getPropertyValue(i) throws when the annotation lists fewer values than names.
	 */
	public PostProcessorInfo( LTPostProcessor ltPostProcessor )
	{
		this.propertyNames = new ArrayList<String>();
		this.propertyValues = new ArrayList<String>();
		
		resourceClass = ltPostProcessor.postProcessorClass();
		
		for( String name : ltPostProcessor.propertyNames() )
		{
			propertyNames.add( name );
		}
		
		for( String value : ltPostProcessor.propertyValues() )
		{
			propertyValues.add( value );
		}
	}
	
	public Class<? extends Resource> getResourceClass()
	{
		return resourceClass;
	}
	
	public String getPropertyName( int index )
	{
		return propertyNames.get( index );
	}
	
	public String getPropertyValue( int index )
	{
		return propertyValues.get( index );
	}
	
	public int noProperties()
	{
		return propertyNames.size();
	}
}
