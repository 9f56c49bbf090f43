package com.ericsson.ltng.core.layout;

import java.net.URL;

/**
 * Describes one layout template found in an extension configuration: its name, a short
 * description and the location of the template file.
 */
public class LayoutTemplateInfo {

	private String name;

	private String description;

	/**
	 * The URL of the file that holds the template.
	 */
	private URL location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public URL getLocation() {
		return location;
	}

	public void setLocation(URL location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return "LayoutTemplateInfo [name=" + name + ", description=" + description + ", location=" + location + "]";
	}
}
