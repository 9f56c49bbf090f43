/*
 * Handler that receives an event only through the read-only IEventContext; EventControl uses it
 * for analyzer resources.
 */
package com.ericsson.ltng.core.event;

public interface IBasicEventHandler {
	void process(IEventContext eventContext);
}
