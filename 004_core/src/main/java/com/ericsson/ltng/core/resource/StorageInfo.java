/*
 * Holds the column names of a storage resource, seeded in declared order from an LTStorage
 * annotation and extended through addColumn.
 */
package com.ericsson.ltng.core.resource;

import com.ericsson.ltng.core.annotation.LTStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StorageInfo {
	private List<String> columns;

	public StorageInfo(LTStorage storageAnnotation) {

		columns = new ArrayList<String>();

		for( String s : storageAnnotation.columns() ) {
			columns.add(s);
		}
	}

	public void addColumn(String columnName) {
	    columns.add( columnName );
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public Collection<String> getColumns() {
		return columns;
	}
}
