/*
 * Captures a received message's details from an event context at construction: the message,
 * storage, event count, receive time and the message context's microsecond timestamp. The
 * timestamp, BFN, message index and trace header can be set afterwards, while the other fields
 * stay fixed.
 */
package com.ericsson.ltng.lte.analyze;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.data.IDataStorage;
import com.ericsson.ltng.core.event.IEventContext;

public class MessageInfo {

    /**
     * eventContext and its message must be non-null, since both are dereferenced here.
     */
    public MessageInfo(long receiveTime, IEventContext eventContext) {
        this.receiveTime = receiveTime;
        this.message = eventContext.getMessage();
        this.storage = eventContext.getStorage();
        this.eventCnt = eventContext.getCnt();
        this.utcTimeMicroseconds = this.message.getContext().getMicroseconds();
    }

    public long getReceiveTime() {
        return this.receiveTime;
    }

    public long getEventCnt() {
        return this.eventCnt;
    }

    public IMessage getMessage() {
        return this.message;
    }

    public IDataStorage getStorage() {
        return this.storage;
    }
    
    /**
     * Overrides the timestamp first taken from the message context.
     */
    public void setUtcTimeMicroseconds(long utcTimeMicroseconds){
        this.utcTimeMicroseconds = utcTimeMicroseconds;
    }

    public long getUtcTimeMicroseconds() {
        return this.utcTimeMicroseconds;
    }

    public void setBfn(long bfn) {
        this.bfn = bfn;
    }

    public long getBfn() {
        return this.bfn;
    }

    /**
     * -1 marks an unset BFN, so storing -1 through setBfn also reads as absent.
     */
    public boolean hasBfn() {
        return this.bfn != -1;
    }

    public int getMessageIndex() {
        return messageIndex;
    }

    public void setMessageIndex(int messageIndex) {
        this.messageIndex = messageIndex;
    }

    private final IMessage message;

    private final IDataStorage storage;

    private final long receiveTime;

    private final long eventCnt;

    private long utcTimeMicroseconds;

    private long bfn = -1;
    /**
     * Defaults to 0 until setMessageIndex is called.
     */
    private int messageIndex;


    public IField getTraceHeader() {
        return traceHeader;
    }

    public void setTraceHeader(IField traceHeader) {
        this.traceHeader = traceHeader;
    }

    private IField traceHeader;
}
