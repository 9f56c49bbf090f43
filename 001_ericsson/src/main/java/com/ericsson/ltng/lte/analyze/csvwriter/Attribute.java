package com.ericsson.ltng.lte.analyze.csvwriter;

/**
 * 
 * Represents one attribute of a struct named in a filter file.
 */
public class Attribute {

	private final String name;

	public Attribute (String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

}
