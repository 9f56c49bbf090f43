/*
 * Reads a filter definition stream one line at a time into CsvModel attributes grouped by struct.
 */
package com.ericsson.ltng.lte.analyze.csvwriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads attributes and gives to Model.
 *
 */
public class ConfigLoader {
	private CsvModel csvModel;
	
    public ConfigLoader(){
        csvModel = CsvModel.getInstance();
    }

    /**
     * A line such as "measReport : rsrp" adds attribute rsrp under struct measReport. Lines
     * without exactly one colon are skipped, and so is "a:", because split drops the trailing
     * empty part. The stream is read with the platform charset and closed by the caller.
     */
    public void load(InputStream in) throws IOException{
    	String line;

        final BufferedReader inReader = new BufferedReader(new InputStreamReader(in));
        while ((line = inReader.readLine()) != null) {
            String[] names = line.split(":");
            if (names.length == 2) {
            	// Add attribute to Model
            	csvModel.addAttribute(names[0].trim(), names[1].trim());
            }
        }
    }
}
