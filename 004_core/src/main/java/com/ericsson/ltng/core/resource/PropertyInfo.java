package com.ericsson.ltng.core.resource;

import com.ericsson.ltng.core.annotation.LTProperty;

import java.util.Objects;

/**
 * Information about one property of a resource type, taken from the field's {@link LTProperty}
 * annotation (description, default value) and from the field itself (name, type).
 */
public class PropertyInfo
{
	/**
	 * The name of the property (the field name).
	 */
	private String name;

	/**
	 * The simple name of the field type, e.g. "String", "int" or "boolean".
	 */
	private String type;

	/**
	 * A short description of the property.
	 */
	private final String description;

	/**
	 * The default value as text, "" when the annotation gives none.
	 */
	private final String defaultValue;

	/**
	 * @param propertyAnnotation The {@link LTProperty} annotation the field is decorated with.
	 */
	public PropertyInfo( LTProperty propertyAnnotation )
	{
		this.description = propertyAnnotation.description();
		this.defaultValue = propertyAnnotation.defaultValue();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	@Override
	public boolean equals(Object obj)
	{
		if( !( obj instanceof PropertyInfo ) )
		{
			return false;
		}

		PropertyInfo other = (PropertyInfo) obj;

		return Objects.equals( name, other.name ) &&
			   Objects.equals( type, other.type ) &&
			   Objects.equals( description, other.description ) &&
			   Objects.equals( defaultValue, other.defaultValue );
	}

	@Override
	public int hashCode()
	{
		return Objects.hash( name, type, description, defaultValue );
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append( "PropertyInfo [name=" );
		builder.append( name );
		builder.append( ", type=" );
		builder.append( type );
		builder.append( ", description=" );
		builder.append( description );
		builder.append( ", defaultValue=" );
		builder.append( defaultValue );
		builder.append( "]" );
		return builder.toString();
	}
}
