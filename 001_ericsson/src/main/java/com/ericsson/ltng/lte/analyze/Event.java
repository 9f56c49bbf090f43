/*
 * Bundles an incoming message with its context and data storage, and carries a result string that
 * stays null until setResult is called.
 */
package com.ericsson.ltng.lte.analyze;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.ltng.core.data.IDataStorage;

public final class Event {

    private final IMessage message;

    private final IDataStorage storage;

    private final IMessageContext context;

    /**
     * The only mutable field: callers may overwrite it repeatedly, and getResult returns whatever
     * was set last.
     */
    private String result;

    public Event(final IMessage message, final IMessageContext context, final IDataStorage storage) {

        this.message = message;
        this.context = context;
        this.storage = storage;
    }

    public final IMessage getMessage() {
        return message;
    }

    public final IMessageContext getContext() {
        return context;
    }

    public final IDataStorage getStorage() {
        return storage;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final String getResult() {
        return result;
    }
}
