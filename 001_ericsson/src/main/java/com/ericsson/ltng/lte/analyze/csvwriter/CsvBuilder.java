/*
 * Flattens a decoded field tree into an ordered map from column name to text value. It merges that
 * map into the CsvData of the target file, held in CsvModel, and renders it as semicolon-separated
 * lines. Column names are built leaf first, each ancestor's name appended after it, with list
 * positions as bracketed indices. For a given CsvData, buildCsv must run before toString, because
 * buildCsv sets the header flag and the values.
 */
package com.ericsson.ltng.lte.analyze.csvwriter;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.util.FormatSupport;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Responsible of building CSV lines from packet data.
 */
public class CsvBuilder {

	/**
	 * Removes indices such as "[3]" before a filter lookup, so one filter entry covers every
	 * element of a list.
	 */
	private static final String ARRAY_REGEX = "\\[\\d+]";
	private final CsvModel csvModel = CsvModel.getInstance();
	private final Pattern arrayPattern = Pattern.compile(ARRAY_REGEX);
	private boolean useFilter = false;
	
	
	public CsvBuilder() {
	}
	
	
	public void setUseFilter(boolean useFilter) {
		this.useFilter = useFilter;
	}
	
	public CsvData buildCsv (IField pkt, long cnt, String filename) {
		Map<String, String> csv = updateValues(pkt);
		return updateCsvData(filename, csv, cnt);
		
	}

	
	/**
	 * The row starts with the event count, and every column ends with ";" including the last.
	 * Columns keep their first-seen order, and columns absent from this event print empty.
	 */
	public String toString(CsvData csvData) {		
		StringBuilder strBuilder = new StringBuilder();
		Map<String, String> currentCsvData = csvData.getCurrentCsvData();
		
		if (csvData.isUpdateHeader()) {
			// Create header line
			strBuilder.append("EventNo;");			
			for (String name : currentCsvData.keySet()) {
				strBuilder.append(name);
				strBuilder.append(";");
			}
			strBuilder.append("\n");
		}
		
		// Add data line.
		strBuilder.append(Long.toString(csvData.getEventCnt()));
		strBuilder.append(";");
		for (String value : currentCsvData.values()) {
			strBuilder.append(value);
			strBuilder.append(";");
		}
		strBuilder.append("\n");
		return strBuilder.toString();
	}
	
	private Map<String, String> updateValues (IField pkt) {
		Map<String, String> csv = new LinkedHashMap<String, String>();
		// Example: packet "measReport" yields prefix ".measReport".
		String prefix =  "." + pkt.getName();
		for (IField field : pkt.getChildren()) {
			csv.putAll(addValue(pkt.getName(), field, prefix));
		} 		
		return csv;
	}
	
	/**
	 * Recursion example: list field "cells" under packet "measReport", holding two "cell" leaves,
	 * gives "cell[0].cells.measReport" and "cell[1].cells.measReport". structName stays the top
	 * packet name for filter lookups.
	 */
	private LinkedHashMap<String, String> addValue (String structName, IField field, String prefix) {
		LinkedHashMap<String, String> subCsv = new LinkedHashMap<String, String>();
		if (field.hasChildren()) {
			boolean isList = isList(field);
			String currentPrefix = "." + field.getName() + prefix;
			int i = 0;
			for (IField structField : field.getChildren()) {
				if (isList) {
					currentPrefix = "[" + i + "]." + field.getName() + prefix;
					i++;
				}
				subCsv.putAll((addValue(structName, structField, currentPrefix)));
			}
		} else {
			// Add to CSV line
			String uniqueName = field.getName() + prefix;

			boolean writeToCsv = true;
			if (useFilter) {
				// Example: "cell[0].cells.measReport" is looked up as "cell.cells.measReport"
				// among measReport's attributes.
				String name = arrayPattern.matcher(uniqueName).replaceAll("");
				writeToCsv = csvModel.hasAttribute(structName, name);
			}
			
			if (writeToCsv) {
				String value = getFieldValue(field);
				// If two leaves produce the same name, later puts overwrite the value and keep the
				// first position.
				subCsv.put(uniqueName, value);
			}
		}
		return subCsv;	

	}
	
	
	/**
	 * Values are blanked but keys kept, so columns persist across events. The header flag rises
	 * only when this event brings a name the file has not seen, and the next header then lists
	 * every column so far.
	 */
	private CsvData updateCsvData(String filename, Map<String, String> csv, long cnt) {
		CsvData csvData = csvModel.getCsvData(filename);
		csvData.clearCurrentCsvValues();
		csvData.setUpdateHeader(false);
		csvData.setEventCnt(cnt);		
		Map<String, String> currentCsvData = csvData.getCurrentCsvData();
						
        for ( String name : csv.keySet() ) {
        	if (!currentCsvData.containsKey(name)) {
        		// New column found => new header required.
        		csvData.setUpdateHeader(true);
        	}
        	currentCsvData.put(name, csv.get(name));        	
        }
        
        return csvData;
	}

	
	
	/**
	 * Ints are printed as longs, IP addresses as host address text, and any other content type as
	 * hex of the raw bytes.
	 */
	private String getFieldValue(IField field) {
		final String contentType = field.getContentType();
		String value;
		if ("int".equals(contentType)) {
			value = Long.toString(field.getValue(long.class));
		} else if ("boolean".equals(contentType)) {
			value = Boolean.toString(field.getValue(boolean.class));
		} else if ("char".equals(contentType)) {
			value = Character.toString(field.getValue(char.class));
		} else if ("string".equals(contentType)) {
			value = field.getValue(String.class);
		} else if ("binary/ip-address".equals(contentType)) {
			value = field.getValue(InetAddress.class).getHostAddress();
		} else {			
			byte[] data = field.getBytes();
			StringBuilder strBuilder = new StringBuilder(data.length);
			FormatSupport.writeHexString(data, 0, data.length, strBuilder);
			value = strBuilder.toString();
		}

		return value;		
	}

	
	/**
	 * True if all children of arg field have the same name.
	 * @param field check children of this field
	 * @return true if field is a list.
	 */
	private boolean isList (IField field) {
		if (!field.hasChildren()) {
			return false;
		}
		
		// A field with a single child counts as a list, so that child gets "[0]" in its name.
		List<IField> children = field.getChildren();
		String childName = children.get(0).getName();
		for (IField child : children) {
			if (!child.getName().equals(childName)) {
				return false;
			}
		}
		
		return true;
	}
	
	
}
