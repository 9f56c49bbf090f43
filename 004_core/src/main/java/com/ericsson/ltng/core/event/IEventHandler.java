/*
 * Handler that gets the mutable EventContext; EventControl calls it for producer and validator
 * resources.
 */
package com.ericsson.ltng.core.event;

public interface IEventHandler {
	void process(EventContext eventContext);
}
