/*
 * Holds the attribute names listed for one struct, in the order they were first added; CsvModel
 * asks it whether a leaf field passes the filter.
 */
package com.ericsson.ltng.lte.analyze.csvwriter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * Represents a list of attributes.
 */
public class Attributes implements Iterable<Attribute> {


	/**
	 * Adding a name again replaces its Attribute but keeps its original position.
	 */
	private Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();

	
	/**
	 * Add an attribute to the list
	 * @param attr the attribute to add
	 */
	public void addAttribute (Attribute attr) {
		attributes.put(attr.getName(), attr);
	}
	
	
	/**
	 * An exact key match is tried first; otherwise any stored name found inside attr matches, e.g.
	 * stored "rsrp" matches "rsrp.cell.measReport".
	 */
	public boolean hasAttribute (String attr) {
		boolean hasAttr =  attributes.containsKey(attr); 
		if (!hasAttr) {
			for (String name : attributes.keySet()) {
				if (attr.contains(name)) {
					hasAttr = true;
					break;
				}
			}
		}
		return hasAttr;
	}
	
	
	public Attribute getAttribute (String attr) {
		return attributes.get(attr);
	}
	
	
	@Override
	public Iterator<Attribute> iterator() {
		return attributes.values().iterator();
	}
	
	
	@Override
	public String toString() {
		// Every attribute, the last included, is followed by ", ".
		StringBuilder strBuilder = new StringBuilder();
		for (Map.Entry<String, Attribute> entry : attributes.entrySet()) {
			strBuilder.append(entry.getValue());
			strBuilder.append(", ");
		}
		return strBuilder.toString();
	}
	
}
