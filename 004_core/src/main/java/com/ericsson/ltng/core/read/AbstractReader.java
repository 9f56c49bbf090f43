package com.ericsson.ltng.core.read;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.MessageContext;
import com.ericsson.jango.core.read.IReader;
import com.ericsson.jango.core.stack.Stack;
import com.ericsson.jango.core.util.IQueue;
import com.ericsson.jango.core.util.Invalid3gppVersionException;
import com.ericsson.jango.core.util.LimitedQueue;
import com.ericsson.jango.core.util.TimeHandler;
import com.ericsson.jango.core.util.UnlimitedQueue;
import com.ericsson.jango.core.util.Version3gpp;
import com.ericsson.jango.reader.common.ctf.CtfReader;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.engine.JangoManager;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.core.event.IEventHandler;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.Resource;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An abstract class for Reader implementation. Provides a buffer for
 * decoded events. It is capable of reading from multiple sources. A reader task
 * runs in a separate thread, fills up the buffer and while there is still a
 * source to read from. The task can be stopped and paused.
 *
 */
public abstract class AbstractReader extends Resource implements IEventHandler {

    private static final Logger log = LoggerFactory.getLogger(AbstractReader.class);

    @LTProperty(description = "3GPP version used when decoding 3GPP protocols")
    private String version3gpp;

    private long eventCnt;
    private volatile boolean deactivated = true;
    private String protocolStack = "LTE";
    private Version3gpp current3gppVersion;
    private IReader currentReader;

    private IQueue<EventContext> buffer;
    private boolean decode = true;
    private long previousReadersSize;
    private boolean readerThreadStarted;

    private String rrcCaseType;

    private final TimeContanier windowStart = new TimeContanier(TimeContanier.NOSTARTTIME);
    private final TimeContanier windowStop = new TimeContanier(TimeContanier.NOSTOPTIME);
    private boolean timeWindow;

    private final Runnable readerTask;

    private final ReentrantLock lock = new ReentrantLock(false);
    private final Condition notPaused = lock.newCondition();

    public AbstractReader() {
        // The reader task runs on its own thread and fills the buffer until every source is
        // exhausted or the reader is deactivated. Any exception also deactivates it, so process()
        // drains what is buffered and then reports the context as inactive.
        readerTask = () -> {
            try {
                // A missing stack sets deactivated before anything is buffered, so process() stops
                // waiting as soon as the buffer is empty.
                Stack stack = JangoManager.getInstance().getStack(protocolStack);
                if (Objects.isNull(stack)) {
                    log.warn("Reading thread stopped, because stack is null");
                    deactivated = true;
                    return;
                }

                // The version is set on the stack before any message is decoded. initialize() must
                // have run first so that current3gppVersion is parsed.
                stack.setProperty("VERSION_3GPP", current3gppVersion);

                if (Objects.nonNull(rrcCaseType)) {
                    stack.setProperty("handoverType", rrcCaseType);
                }
                while (!deactivated) {
                    // While decoding is paused the thread waits on notPaused. The loop re-checks
                    // decode after every wake-up, and decodeEvents() or terminate() signals it.
                    ReentrantLock pauseLock = lock;
                    pauseLock.lock();
                    try {
                        while (!decode && !deactivated) {
                            notPaused.await();
                        }
                    } finally {
                        pauseLock.unlock();
                    }
                    if (deactivated) {
                        continue;
                    }

                    Object message = null;

                    // CTF readers decode through a message context. If they return nothing, the
                    // generic stack.get() below is tried for the same reader.
                    if (currentReader instanceof CtfReader) {
                        MessageContext context = stack.createMessageContext(currentReader);

                        message = ((CtfReader) currentReader).process(context);
                    }

                    if (Objects.isNull(message) && Objects.nonNull(currentReader)) {
                        message = stack.get(currentReader);
                    }

                    // A null message means the current source is exhausted, so the task moves to
                    // the next one. When there is no next source, deactivated ends the outer loop.
                    if (Objects.isNull(message)) {
                        if (!setNextReader()) {
                            deactivated = true;
                            continue;
                        }
                        continue;
                    }

                    // The count is pre-incremented, so after initialize() resets it to 0 the first
                    // event gets count 1.
                    EventContext context = EventContext.create((IMessage) message, ++eventCnt);
                    // put() may block when a limited buffer is full. This holds the reader thread
                    // back until process() polls an event out.
                    addEventContextToBuffer(context);
                }
            } catch (final Exception exc) {
                log.warn("Readed deactivated.", exc);
                deactivated = true;
            }
        };
    }

    @Override
    public void initialize() throws ConfigurationException {
        // The version is parsed first, so an invalid value throws ConfigurationException before
        // any reader state is reset.
        set3gppVersion();

        getBuffer().clear();
        currentReader = null;
        eventCnt = 0;
        deactivated = false;
        previousReadersSize = 0;
        readerThreadStarted = false;

        // This selects the first source. With no sources currentReader stays null, and the task
        // deactivates on its first pass.
        setNextReader();
    }

    @Override
    public void process(EventContext context) {
        // The thread is started lazily on the first process() call. Because initialize() resets
        // readerThreadStarted, a later initialize() lets the next process() start a new thread.
        if (!readerThreadStarted) {
            Thread thread = new Thread(readerTask, "Core-JangoReader");
            thread.start();
            readerThreadStarted = true;
        }

        try {
            EventContext event;

            // Polling continues while the reader is still active or events remain buffered, so
            // events produced before deactivation are still delivered. The 1 s timeout lets the
            // loop notice deactivation. Each call hands out at most one event.
            while (!deactivated || !getBuffer().isEmpty()) {
                event = getBuffer().poll(1, TimeUnit.SECONDS);
                if (Objects.nonNull(event)) {
                    context.setMessage(event.getMessage());
                    context.setCnt(event.getCnt());
                    context.setActive(true);
                    context.setValid(true);
                    context.setFileName(event.getFileName());
                    return;
                }
            }
        } catch (final InterruptedException exc) {
            // Do nothing, see below
        }
        // This is reached only when the reader is deactivated and the buffer is empty, or when the
        // wait was interrupted. An inactive context marks the end of input.
        context.setActive(false);
    }

    @Override
    public void terminate() {
        ReentrantLock lockReference = lock;
        lockReference.lock();
        try {
            deactivated = true;
            notPaused.signalAll();
        } finally {
            lockReference.unlock();
        }
        closeReaders(false);
        getBuffer().clear();
    }

    /**
     * Enables/Disables the decoding function of the reader
     *
     * @param decode flag to enable/disable decoding
     */
    public void decodeEvents(boolean decode) {
        // The signal wakes a paused reader thread, which re-checks decode. Passing false just
        // makes it wait again on its next pass.
        ReentrantLock lockReference = lock;
        lockReference.lock();
        try {
            this.decode = decode;
            notPaused.signal();
        } finally {
            lockReference.unlock();
        }
    }

    /**
     * The number of events in the decoded event buffer
     *
     * @return the number of events
     */
    public int getDecodedEventBufferSize() {
        return getBuffer().size();
    }

    /**
     * Remove all events from the decoded event buffer
     */
    public void emptyEventBuffer() {
        getBuffer().clear();
    }

    protected void addEventContextToBuffer(EventContext context) throws InterruptedException {
        if (!timeWindow || isInTimeWindow(context)) {
            getBuffer().put(context);
        }
    }

    /**
     * For the live readers: with a start or stop time, only traces with a time stamp within them
     * (both inclusive) are buffered, as FileReader does for files.
     */
    protected void setTimeWindow(String start, String stop) {
        timeWindow = !start.isEmpty() || !stop.isEmpty();
        windowStart.setTime(start);
        windowStop.setTime(stop);
    }

    private boolean isInTimeWindow(EventContext context) {
        for (long timeStamp : TimeHandler.getTime(context.getMessage())) {
            if (timeStamp >= windowStart.getTimeMilliseconds() && timeStamp <= windowStop.getTimeMilliseconds()) {
                return true;
            }
        }
        return false;
    }

    protected boolean setNextReader() {
        // Sizes of finished size-aware sources accumulate here, which keeps
        // getTotalSourcePosition() increasing across sources. For example, after a 100-byte file,
        // position 20 in the next file gives 120.
        if (Objects.nonNull(currentReader) && currentReader.isSizeAware()) {
            previousReadersSize += currentReader.getSize();
        }
        currentReader = getNextReader();
        return Objects.nonNull(currentReader);
    }

    protected void setRrcCaseType(String rrcCaseType) {
        this.rrcCaseType = rrcCaseType;
    }

    /**
     * Returns true if the current source is size aware.
     *
     * @return true if the current source size is defined
     */
    public boolean isCurrentSourceSizeAware() {
        return currentReader != null && currentReader.isSizeAware();
    }

    /**
     * Returns the current source size. The size of the source read at the
     * moment.
     *
     * @return current source size
     */
    public long getCurrentSourceSize() {
        if (isCurrentSourceSizeAware()) {
            return currentReader.getSize();
        }

        return 0;
    }

    /**
     * The position in the current source.
     *
     * @return current position
     */
    public long getCurrentSourcePosition() {
        if (isCurrentSourceSizeAware()) {
            return currentReader.getCurrentPosition();
        }

        return 0;
    }

    /**
     * Returns the total size of the source(s).
     *
     * @return total size of source(s)
     */
    public abstract long getTotalSourceSize();

    /**
     * The total source position. The sum of all the start positions and the
     * current position. If the size of a source is unknown then it is ignored.
     *
     * @return total position
     */
    public long getTotalSourcePosition() {
        return previousReadersSize + getCurrentSourcePosition();
    }

    /**
     * Get the capacity of the buffer.
     *
     * @return the capacity
     */
    public String getQueueCapacity() {
        int remaining = getBuffer().remainingCapacity();
        int capacity = remaining + getBuffer().size();
        // This is the percentage of free capacity, not of used capacity. For example, a capacity
        // of 1000 with 250 queued gives "75 %".
        int percent = remaining * 100 / capacity;
        return percent + " %";
    }

    /**
     * Returns the name of the reader.
     *
     * @return name of reader
     */
    public String getReaderName() {
        if (Objects.nonNull(currentReader)) {
            return currentReader.getClass().getSimpleName();
        }

        return "";
    }

    private void set3gppVersion() throws ConfigurationException {
        try {
            current3gppVersion = Version3gpp.get3gppVersion(version3gpp);
        } catch (Invalid3gppVersionException exc) {
            throw new ConfigurationException(exc.getMessage());
        }
    }

    private IQueue<EventContext> getBuffer() {
        // The buffer is created once, on first use. A capacity of 0 selects an unlimited queue,
        // and the capacity cannot change after that.
        if (Objects.isNull(buffer)) {
            int capacity = getDecodedBufferCapacity();

            if (capacity == 0) {
                buffer = new UnlimitedQueue<>();
            } else {
                buffer = new LimitedQueue<>(capacity);
            }
        }
        return buffer;
    }

    protected abstract IReader getNextReader();

    protected abstract void closeReaders(boolean init);

    protected abstract int getDecodedBufferCapacity();

    /**
     * get current event count
     *
     * @return event count
     */
    public long getEventCnt() {
        return eventCnt;
    }

    /**
     * set current event count
     *
     * @param eventCnt event count
     */
    public void setEventCnt(long eventCnt) {
        this.eventCnt = eventCnt;
    }

    /**
     * get deactivated
     *
     * @return deactivated
     */
    public boolean isDeactivated() {
        return deactivated;
    }

    /**
     * Returns the protocol stack
     *
     * @return protocol stack
     */
    protected String getProtocolStack() {
        return protocolStack;
    }

    /**
     * Set the protocol stack to be used
     *
     * @param protocolStack name of the protocol stack
     */
    protected void setProtocolStack(String protocolStack) {
        this.protocolStack = protocolStack;
    }

    /**
     * Returns the 3gpp version
     *
     * @return 3gpp version
     */
    protected Version3gpp getCurrent3gppVersion() {
        return current3gppVersion;
    }

    /**
     * Get current reader for this task
     *
     * @return current event reader
     */
    protected IReader getCurrentReader() {
        return currentReader;
    }
}
