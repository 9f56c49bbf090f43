/* Stand-in for the decoding framework's message tree (not the real library): time, source and entries of a message. */
package com.ericsson.jango.core.message;

import java.net.InetAddress;

public interface IMessageContext {

    /** The entry as text, or null. */
    String get(String key);

    /** The entry as the given type, or null. */
    <T> T get(String key, Class<T> type);

    boolean contains(String key);

    void set(String key, Object value);

    /** Milliseconds since the epoch, 0 when the message has no time. */
    long getMilliseconds();

    long getMicroseconds();

    long getNanoseconds();

    boolean hasMicroseconds();

    boolean hasNanoseconds();

    /** The address the message came from, or null. */
    InetAddress getSrcAddress();

    long getSrcId();
}
