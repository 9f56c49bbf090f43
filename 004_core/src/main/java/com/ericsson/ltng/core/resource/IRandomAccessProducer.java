package com.ericsson.ltng.core.resource;

import com.ericsson.ltng.core.event.EventContext;

import java.io.IOException;

/**
 * For those producers that supports to position in stream.
 */
public interface IRandomAccessProducer 
{
	/**
	 * Moves to the position (if it is possible).
	 * Creates EventContext, what will be reproduced from this position.
	 * 
	 * @param position
	 * @return EventContext
	 * @throws IOException 
	 */
	public EventContext getEventContext( long position ) throws IOException;

	/**
	 * Empty buffer in the producer.
	 */
	public void emptyBuffer();
}
