package com.ericsson.ltng.core.resource;

import com.ericsson.ltng.core.annotation.LTResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Used to store information regarding a specific resource type. 
 * 
 * An LTNG resource must be decorated (annotated) with {@link LTResource}, whose data is used to populate a {@link ResourceInfo} object. 
 *
 */
public class ResourceInfo
{
	/**
	 * The resource type (class)
	 */
	private Class<? extends IResource> resource;
	
	/**
	 * The {@link ResourceRole} of the resource.
	 */
	private ResourceRole role;
	
	/**
	 * A short description of the resource.
	 */
	private String description;
	
	private String name;
	
	/**
	 * A name (alias) by which this particular resource type can be instantiated.
	 */
	private String type;
	
	/**
	 * The version of the resource.
	 */
	private String version;
	
	/**
	 * The list of properties that can be set for the resource.
	 */
	private List<PropertyInfo> properties;
	
	/**
	 * Storage Info (if any)
	 */
	private StorageInfo storageInfo;
	
	/**
	 * PostProcessor Info (if any)
	 */
	private PostProcessorInfo postProcessorInfo;

	/**
	 * Default constructor
	 * @param resourceAnnotation The {@link LTResource} annotation the resource is decorated with.
	 */
	public ResourceInfo( LTResource resourceAnnotation ) 
	{
		this.description = resourceAnnotation.description();
		this.name = resourceAnnotation.name();
		this.role = resourceAnnotation.role();
		this.version = resourceAnnotation.version();
		this.properties = new ArrayList<PropertyInfo>();
	}
	
	/**
	 * @return the resource
	 */
	public Class<? extends IResource> getResource() {
		return resource;
	}

	/**
	 * @param resource the resource to set
	 */
	public void setResource(Class<? extends IResource> resource) {
		this.resource = resource;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return The list of properties for this resource.
	 */
	public List<PropertyInfo> getProperties() {
		return properties;
	}

	/**
	 * 
	 * @param name The name of the property.
	 * @return The {@link PropertyInfo} with the given name or {@code null} if not found.
	 */
	public PropertyInfo getProperty( String name ) {
		for (Iterator<PropertyInfo> i = properties.iterator(); i.hasNext();) {
			PropertyInfo property = i.next();
			if( name.equals( property.getName() ) )
				return property;
		}
			
		return null;
	}

	/**
	 * 
	 * @param index The index of the property.
	 * @return The {@link PropertyInfo} at the given index.
	 */
	public PropertyInfo getProperty( int index )
	{
		return properties.get( index );
	}

	/**
	 * 
	 * @param name The name of a property (of this resource) to fetch the type for.
	 * @return The type of the given property or the empty string if not found.
	 */
	public String getPropertyType( String name ) {
		for (Iterator<PropertyInfo> i = properties.iterator(); i.hasNext();) {
			PropertyInfo property = i.next();
			if( name.equals( property.getName() ) )
				return property.getType();
		}
			
		return "";
	}

	/**
	 * @param role the role to set
	 */
	public void setRole(ResourceRole role) {
		this.role = role;
	}

	/**
	 * @return the role
	 */
	public ResourceRole getRole() {
		return role;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the type (the "reference" when defining a resource in a layout)
	 */
	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object obj)
	{
		if( !( obj instanceof ResourceInfo ) )
		{
			return false;
		}
		
		ResourceInfo other = (ResourceInfo) obj;
		
		return this.resource.equals( other.resource ) &&
			   this.role.equals( other.role ) &&
			   this.type.equals( other.type ) &&
			   this.description.equals( other.description ) &&
			   this.version.equals( other.version ) &&
			   this.properties.equals( other.properties );
	}

	/**
	 * @return the storageInfo
	 */
	public StorageInfo getStorageInfo() {
		return storageInfo;
	}

	/**
	 * @return True if the resource has storage information
	 */
	public boolean hasStorageInfo()
	{
	    return storageInfo != null;
	}
	
	/**
	 * @param storageInfo the storageInfo to set
	 */
	public void setStorageInfo( StorageInfo storageInfo ) {
		this.storageInfo = storageInfo;
	}

	/**
	 * @return True if the resource has post-processor information
	 */
	public boolean hasPostProcessorInfo()
	{
	    return postProcessorInfo != null; 
	}
	
	/**
	 * @return The {@link PostProcessorInfo} to use.
	 */
	public PostProcessorInfo getPostProcessorInfo() 
	{
		return postProcessorInfo;
	}

	/**
	 * @param postProcessorInfo The {@link PostProcessorInfo} to set.
	 */
	public void setPostProcessorInfo( PostProcessorInfo postProcessorInfo ) 
	{
		this.postProcessorInfo = postProcessorInfo;
	}

	public void add( final PropertyInfo propertyInfo )
	{
	    properties.add( propertyInfo );
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append( "ResourceInfo [resource=" );
		builder.append( resource );
		builder.append( ", role=" );
		builder.append( role );
		builder.append( ", description=" );
		builder.append( description );
		builder.append( ", name=" );
		builder.append( name );
		builder.append( ", type=" );
		builder.append( type );
		builder.append( ", version=" );
		builder.append( version );
		builder.append( ", properties=" );
		builder.append( properties );
		builder.append( ", storageInfo=" );
		builder.append( storageInfo );
		builder.append( ", postProcessorInfo=" );
		builder.append( postProcessorInfo );
		builder.append( "]" );
		return builder.toString();
	}
}
