/*
 * Lists the resource roles, each with a lower-case name string; the name of POST_PROCESSOR is
 * "postProcessor".
 */
package com.ericsson.ltng.core.resource;

public enum ResourceRole {
	SUPPORT( "support" ), 
	PRODUCER( "producer" ), 
	VALIDATOR( "validator" ), 
	ANALYZER( "analyzer" ), 
	STORAGE( "storage" ), 
	POST_PROCESSOR( "postProcessor" );  

	private String name;
	
	private ResourceRole( String roleName )
	{
		name = roleName;
	}
	
	public String getName()
	{
		return name;
	}
}
