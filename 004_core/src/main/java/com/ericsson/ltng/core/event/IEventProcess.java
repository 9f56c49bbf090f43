/*
 * Step that EventControl stores per resource role to pass a resource the shared context and its
 * layout.
 */
package com.ericsson.ltng.core.event;

import com.ericsson.ltng.core.layout.Layout;
import com.ericsson.ltng.core.resource.IResource;

public interface IEventProcess {
	void process(IResource resource, EventContext eventContext, Layout layout);
}
