/*
 * Per-file state: the absolute path, the ordered column-to-value map of the latest event, the
 * header flag and the event count.
 */
package com.ericsson.ltng.lte.analyze.csvwriter;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents the data of a CSV file.
 *
 */
public class CsvData {

	private String filePath;
	/**
	 * Insertion order is first-seen column order, which fixes the column order of both header and
	 * rows.
	 */
	private LinkedHashMap<String, String> currentCsvData;
	private boolean updateHeader;
	private long eventCnt;
	
	public CsvData(String filePath){
		File file = new File(filePath);
		// A relative name is resolved against the working directory at creation time.
		this.filePath = file.getAbsolutePath();
		this.currentCsvData = new LinkedHashMap<String, String>();
		this.updateHeader = false;
		setEventCnt(0);
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * Returns the live map; CsvBuilder writes into it directly.
	 */
	public Map<String, String> getCurrentCsvData() {
		return currentCsvData;
	}
	
	public void clearCurrentCsvValues() {
		// Replacing values of existing keys leaves the map's structure unchanged, so iterating
		// keySet while putting does not throw.
		for (String name : currentCsvData.keySet()) {
			currentCsvData.put(name, "");
		}
	}
	
	public void setUpdateHeader(boolean updateHeader) {
		this.updateHeader = updateHeader;
	}
	
	public boolean isUpdateHeader() {
		return updateHeader;
	}

	public void setEventCnt(long eventCnt) {
		this.eventCnt = eventCnt;
	}

	public long getEventCnt() {
		return eventCnt;
	}
	
}
