/*
 * Contract for one message format: isMatch selects the message, and handle writes its rows to
 * storage.
 */
package com.ericsson.ltng.lte.analyze.sqlwriter.strategy;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.event.IEventContext;

public interface SqlStrategy {

  boolean isMatch(IMessage message);

  void handle(IEventContext context);
}
