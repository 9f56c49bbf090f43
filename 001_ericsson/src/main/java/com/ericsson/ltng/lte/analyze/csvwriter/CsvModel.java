/*
 * A single process-wide model shared by Analyzer, ConfigLoader and CsvBuilder. It holds filter
 * attributes grouped by struct name, and one CsvData per output file name, which keeps column
 * state across events.
 */
package com.ericsson.ltng.lte.analyze.csvwriter;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This singleton class represents attributes from a filter file
 * and current CSV data.
 *
 */
public class CsvModel {

	private static CsvModel instance;
	/**
	 * Struct names keep the order in which their first attribute was added.
	 */
	private Map<String, Attributes> attributes = new LinkedHashMap<String, Attributes>();
	private Map<String, CsvData> csvFiles = new HashMap<String, CsvData>();


	private CsvModel() {}
	

	/**
	 * Created on first call; later calls return the same object.
	 */
	public static CsvModel getInstance() {
		if (instance == null) {
			instance = new CsvModel();
		}
		return instance;
	}

	
	/**
	 * A struct's group is created with its first attribute.
	 */
	public void addAttribute (String struct, String attr) {
		Attribute attribute = new Attribute(attr);
		Attributes attributes = this.attributes.get(struct);
		if (attributes == null) {
			attributes = new Attributes();
			this.attributes.put(struct, attributes);
		}
		attributes.addAttribute(attribute);		
	}
	
	/**
	 * A struct with no entries yields false, so when filtering is on none of its leaf fields are
	 * written.
	 */
	public boolean hasAttribute(String struct, String attr) {
		Attributes attributes = this.attributes.get(struct);
		if (attributes == null) {
			return false;
		} else {
			return attributes.hasAttribute(attr);
		}
	}
	
	public void clearAttributes() {
		attributes.clear();
	}
	
	/**
	 * Keyed by the file name as built, not by its absolute path; an entry is created on first
	 * lookup with empty columns.
	 */
	public CsvData getCsvData(String filename) {
		CsvData csvData = csvFiles.get(filename);
		if (csvData == null) {
			csvData = new CsvData(filename);
			csvFiles.put(filename, csvData);
		}
		return csvData;
	}
	
	
	/**
	 * A live view, so clearing it removes every file's entry, as Analyzer.initialize does.
	 */
	public Collection<CsvData> getCsvData() {
		return csvFiles.values();
	}
	
	
	@Override
	public String toString() {
		// Prints one block per struct: its name, then its attribute list on an indented line.
		StringBuilder strBuilder = new StringBuilder();
		for (Map.Entry<String, Attributes> entry : attributes.entrySet()) {
			strBuilder.append(entry.getKey());
			strBuilder.append("\n  Attributes: ");
			strBuilder.append(entry.getValue());
			strBuilder.append("\n");
		}
		return strBuilder.toString();
	}

	
	
}
