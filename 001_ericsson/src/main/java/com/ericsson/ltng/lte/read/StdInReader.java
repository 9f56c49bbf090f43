/*
 * Reads messages from standard input on a background thread and hands them one at a time to
 * callers of process through a small bounded queue. initialize resolves the 3GPP version and picks
 * a stream reader from the ReaderManager, falling back to a text reader. It then starts a thread
 * that decodes messages with the configured protocol stack, numbers them and queues them. The
 * volatile deactivated flag is shared by that thread, process and terminate. It is set at end of
 * input, on a reader error or on terminate, and process reports the context inactive once it is
 * set and the queue is empty.
 */
package com.ericsson.ltng.lte.read;

import com.ericsson.jango.core.message.Message;
import com.ericsson.jango.core.read.IFileReader;
import com.ericsson.jango.core.read.ReaderManager;
import com.ericsson.jango.core.stack.Stack;
import com.ericsson.jango.core.util.Invalid3gppVersionException;
import com.ericsson.jango.core.util.Version3gpp;
import com.ericsson.jango.reader.common.text.TextReader;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.engine.JangoManager;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.core.event.IEventHandler;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.io.BufferedInputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

@LTResource(version = "0.1.1", role = ResourceRole.PRODUCER, name = "Stdin Reader",
    description = "A simple reader of standard in")
public class StdInReader extends Resource implements IEventHandler {

    @LTProperty(description = "Protocol stack used for decoding protocols", defaultValue = "LTE")
    private String protocolStack = "LTE";

    /**
     * Converted by set3gppVersion; an invalid value is printed to standard error, and
     * initialization continues.
     */
    @LTProperty(description = "3GPP version used when decoding 3GPP protocols")
    private String version3gpp;

    /**
     * -1 disables the timeout. The value is used only when the fallback text reader is chosen.
     */
    @LTProperty(description = "Print buffered traces when no more traces have been received after a specified timeout", defaultValue = "-1")
    private long readTimeout = -1;

    @LTProperty(description = "case type in RrcContainer:pd1 or pd2", defaultValue = "")
    private String handoverType = "";
    /**
     * Stack property key under which handoverType is set.
     */
    private final String HAND_OVER_TYPE = "handoverType";

    private IFileReader reader;
    private Version3gpp current3gppVersion;
    /**
     * Fair queue of capacity 10; the reading thread blocks on put while it is full, so decoding
     * waits for process to consume.
     */
    private ArrayBlockingQueue<EventContext> buff;
    /**
     * Reset to 0 in initialize and pre-incremented, so the first message is numbered 1.
     */
    private long cnt;
    /**
     * Volatile because it is written by the reading thread and terminate and read by process on
     * another thread.
     */
    private volatile boolean deactivated;

    @Override
    public void initialize() {
        try {
            // A bad version does not stop initialization; current3gppVersion is then left
            // unchanged, which is null on the first call.
            set3gppVersion();
        } catch (ConfigurationException e1) {
            System.err.println(e1.getMessage());
        }

        try {

            buff = new ArrayBlockingQueue<EventContext>(10, true);

            // The same buffered stream is given to format detection and then to the chosen reader.
            final BufferedInputStream stream = new BufferedInputStream(System.in);

            reader = ReaderManager.getInstance()
                    .getFileReaderFromStream(stream);

            // Null means the manager recognised no format, so plain text is assumed.
            if (reader == null) {
                reader = new TextReader();
                if (readTimeout != -1) {
                    ((TextReader) reader).setReadTimeout(true, readTimeout);
                }
            }

            reader.setInputStream(stream);

            cnt = 0;

            deactivated = false;

            final Runnable r = new Runnable() {

                @Override
                public void run() {
                    try {
                        final Stack stack = JangoManager.getInstance().getStack(
                            protocolStack);

                        // The version is set on the stack before the first message is decoded.
                        stack.setProperty("VERSION_3GPP", current3gppVersion);

                        if (handoverType != null) {
                            stack.setProperty(HAND_OVER_TYPE, handoverType);
                        }

                        while (!deactivated) {
                            final Message message = stack.get(reader);
                            // Null marks end of input; setting the flag ends the loop and lets
                            // process drain what is already queued.
                            if (message == null) {
                                deactivated = true;
                                continue;
                            }

                            final EventContext t = EventContext.create(message, ++cnt);

                            buff.put(t);
                        }
                    } catch (Exception e) {
                        deactivated = true;
                    }
                }
            };
            new Thread(r).start();
        } catch (Exception exc) {
            System.err.println(exc.getMessage());
            deactivated = true;
            if (reader != null) {
                reader.close(false);
            }
        }
    }

    @Override
    public void terminate() {
        deactivated = true;
        if (buff != null) {
            buff.clear();
        }
        if (reader != null) {
            reader.close(false);
        }
    }

    /**
     * Waits in one-second polls so that deactivation is noticed even when no message arrives. For
     * example, if input ends with 3 messages queued, the next three calls return them and the
     * fourth marks the context inactive.
     */
    public void process(final EventContext context) {
        EventContext t = null;
        try {
            do {
                if (deactivated && buff.isEmpty()) {
                    context.setActive(false);
                    return;
                }

                t = buff.poll(1, TimeUnit.SECONDS);

            } while (t == null);
            // Copies the message and its sequence number into the caller's context instead of
            // replacing it.
            context.setMessage(t.getMessage());
            context.setCnt(t.getCnt());
            context.setActive(true);
            context.setValid(true);
        } catch (InterruptedException e) {
            context.setActive(false);
        }
    }

    protected Version3gpp getCurrent3gppVersion() {
        return current3gppVersion;
    }

    private void set3gppVersion() throws ConfigurationException {
        try {
            current3gppVersion = Version3gpp.get3gppVersion(version3gpp);
        } catch (Invalid3gppVersionException e) {
            throw new ConfigurationException(e.getMessage());
        }
    }
}
