/*
 * Registers a validator resource whose event handler leaves every event as it arrived, because
 * process has an empty body.
 */
package com.ericsson.ltng.core.validate;

import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.core.event.IEventHandler;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;

@LTResource( version = "0.1.1", description = "Sample decoder", role = ResourceRole.VALIDATOR )
public class DefaultValidator extends Resource implements IEventHandler {

  /**
   * The context is never touched, so the event keeps whatever validity it came in with.
   */
  @Override
  public void process( EventContext context ) {
  }

}
