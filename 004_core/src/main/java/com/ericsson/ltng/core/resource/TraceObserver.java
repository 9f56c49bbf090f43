/*
 * Counts how often each filtered message occurs and how many traces were written.
 */
package com.ericsson.ltng.core.resource;

import java.util.HashMap;
import java.util.Map;

public class TraceObserver implements ITraceObserver
{
	private HashMap<String, Integer> filteredTraceMap;

	private int writtenTraceCount;

	public TraceObserver()
	{
		filteredTraceMap = new HashMap<String, Integer>();
		writtenTraceCount = 0;
	}

	@Override
	public void onTraceFiltered( String message )
	{
		// computeIfPresent returns null for an absent key, so the first occurrence is stored as 1.
		// For example, two calls with "x" leave "x" mapped to 2.
		if(filteredTraceMap.computeIfPresent(message, (m, count) -> ++count) == null)
		{
			filteredTraceMap.put( message, 1 );
		}
	}

	@Override
	public void onTraceWritten()
	{
		++writtenTraceCount;
	}

	@Override
	public Map<String, Integer> getFilteredTraces()
	{
		return filteredTraceMap;
	}

	@Override
	public int getWrittenTracesCount()
	{
		return writtenTraceCount;
	}
}
