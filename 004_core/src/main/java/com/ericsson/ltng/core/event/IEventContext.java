/*
 * Read-only view of an event: message, count, storage, time and file name; EventContext implements
 * it.
 */
package com.ericsson.ltng.core.event;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.data.IDataStorage;

public interface IEventContext {
    IMessage getMessage();
    boolean hasMessage();
    long getCnt();
    IDataStorage getStorage();
    long getTime();
    String getFileName();
}
