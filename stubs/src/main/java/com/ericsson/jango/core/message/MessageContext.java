/* Stand-in for the decoding framework's message tree (not the real library): time, source and key/value entries of a message. */
package com.ericsson.jango.core.message;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class MessageContext implements IMessageContext {

    private final Map<String, Object> entries = new HashMap<>();
    private long nanoseconds;
    private boolean microsecondsKnown;
    private boolean nanosecondsKnown;
    private InetAddress srcAddress;
    private long srcId;

    /**
     * Sets the time of the message.
     *
     * @param epochNanoseconds nanoseconds since the epoch
     * @param microsecondsKnown whether the source gave microseconds
     * @param nanosecondsKnown whether the source gave nanoseconds
     */
    public void setTime(long epochNanoseconds, boolean microsecondsKnown, boolean nanosecondsKnown) {
        this.nanoseconds = epochNanoseconds;
        this.microsecondsKnown = microsecondsKnown;
        this.nanosecondsKnown = nanosecondsKnown;
    }

    public void setSrcAddress(InetAddress srcAddress) {
        this.srcAddress = srcAddress;
    }

    public void setSrcId(long srcId) {
        this.srcId = srcId;
    }

    @Override
    public String get(String key) {
        Object value = entries.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        Object value = entries.get(key);
        if (value == null) {
            return null;
        }
        return (T) (type.isInstance(value) ? value : Field.convert(value, type, new byte[0]));
    }

    @Override
    public boolean contains(String key) {
        return entries.containsKey(key);
    }

    @Override
    public void set(String key, Object value) {
        entries.put(key, value);
    }

    @Override
    public long getMilliseconds() {
        return nanoseconds / 1_000_000L;
    }

    @Override
    public long getMicroseconds() {
        return nanoseconds / 1_000L;
    }

    @Override
    public long getNanoseconds() {
        return nanoseconds;
    }

    @Override
    public boolean hasMicroseconds() {
        return microsecondsKnown;
    }

    @Override
    public boolean hasNanoseconds() {
        return nanosecondsKnown;
    }

    @Override
    public InetAddress getSrcAddress() {
        return srcAddress;
    }

    @Override
    public long getSrcId() {
        return srcId;
    }
}
