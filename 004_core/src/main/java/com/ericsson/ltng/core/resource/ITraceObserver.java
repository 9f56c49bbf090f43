/*
 * Callback contract for resources to report filtered messages and to count written traces.
 */
package com.ericsson.ltng.core.resource;

import java.util.Map;

public interface ITraceObserver 
{
	public void onTraceFiltered( String message );
	
	public void onTraceWritten( );
	
	public Map<String, Integer> getFilteredTraces( );
	
	public int getWrittenTracesCount( );
}
