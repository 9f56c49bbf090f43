/*
 * Sorts decoded traces by time before output. Each message passed to process gets a nanosecond
 * time and a bfn: per trace header for HiCap layers, from cppTime for CPP, or from the message
 * context otherwise. Its formatted text is buffered on disk through SortStorage. On terminate the
 * buffer is read back in order of nanosecond, bfn and arrival, and written to the layout's storage
 * with lost-sequence reports placed after the traces that reveal them. initialize must run first,
 * since it sets the reader and the storage.
 */
package com.ericsson.ltng.lte.analyze.absolutesort;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.annotation.LTStorage;
import com.ericsson.ltng.core.data.IDataStorage;
import com.ericsson.ltng.core.event.IBasicEventHandler;
import com.ericsson.ltng.core.event.IEventContext;
import com.ericsson.ltng.core.event.IProducerProgress;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.lte.format.TraceFormatter;
import com.ericsson.ltng.lte.support.SequenceNumberManager;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@LTResource(
        version = "1.0.0",
        name = "Absolute Sort Analyzer",
        description = "Sorts traces",
        role = ResourceRole.ANALYZER)
@LTStorage(
        columns = {"trace", "parsingError"})
public class AbsoluteSortAnalyzer extends Resource implements IBasicEventHandler {
    private static final Logger log = LoggerFactory.getLogger(AbsoluteSortAnalyzer.class);
    private static final String UTC_TIME_MICROSECONDS = "utcTimeMicroseconds";
    private final SequenceNumberManager sequenceNumberManager = new SequenceNumberManager();
    private final TraceFormatter traceFormatter = new TraceFormatter();
    // Created in initialize and named after the producer's current source; its database files are
    // only made when the first trace is stored.
    private SortStorage sortStorage;
    private IProducerProgress reader;
    // Last time pair in which the time or the bfn was nonzero; traces with both values zero reuse
    // it, so they sort right after the trace before them.
    private long latestSavedNanoseconds = 0;
    private long latestSavedBfn = 0;
    private boolean currentSourceSizeAware;

    @Override
    public void initialize() throws ConfigurationException {
        super.initialize();
        sequenceNumberManager.clearLostSequenceNumbers();
        // Precondition: the layout holds at least one PRODUCER resource, and it implements
        // IProducerProgress; the first one is used.
        reader = (IProducerProgress) getLayout().getResources(ResourceRole.PRODUCER).get(0);
        String sourceName = reader.getCurrentSourceName();
        sortStorage = new SortStorage(sourceName);
        // Set before SortStorage opens its first connection, so HSQLDB does not reconfigure
        // java.util.logging when it starts.
        System.setProperty("hsqldb.reconfig_logging", "false");
    }

    // A message with both HiCap and CPP layers takes the HiCap path. Any exception is logged and
    // swallowed, so one bad trace does not stop the run.
    public void process(IEventContext context) {
        try {
            if (reader.getCurrentSourceIndex() != -1) {
                currentSourceSizeAware = reader.isCurrentSourceSizeAware();
            }
            IMessage message = context.getMessage();
            if (message.hasLayer("HiCap")) {
                processHiCap(message, context);
            } else if (message.hasLayer("CPP")) {
                processCpp(message, context);
            } else {
                addDecodedTrace(getNanoseconds(context), context);
            }
            // Print progress
            if (currentSourceSizeAware) {
                // Multiplying before dividing keeps integer precision; e.g. position 2,500 of
                // 10,000 gives 25. A total size of 0 throws here after the trace is already
                // stored, and the catch logs it.
                long percentage = reader.getTotalSourcePosition() * 100 / reader.getTotalSourceSize();
                System.err.print("Sorting file " + percentage + "% done\r");
            } else {
                System.err.print("Sorting file trace count: " + context.getCnt() + "\r");
            }
            log.debug(String.format("Trace with CNT=%s has been processed and sorted", context.getCnt()));
        } catch (Exception exc) {
            log.warn("Failed to process trace, " + exc.getMessage());
        }
    }

    @Override
    public void terminate() {
        super.terminate();
        System.err.println("\nOutputting sorted traces");
        try {
            // Pending batched rows must be written before reading, or up to 999 of the last traces
            // would be missing from the output.
            sortStorage.flush();
        } catch (SQLException e) {
            log.warn("Failed to flush storage", e);
        }
        IDataStorage dataStorage = (IDataStorage) getLayout().getResources(ResourceRole.STORAGE).get(0);
        try {
            SortTrace trace = sortStorage.getNextTrace();
            while (trace != null) {
                // Row values follow the @LTStorage columns: the text, then the parsingError flag.
                dataStorage.add(new Object[]{trace.getDecodedTrace(), trace.isDecodingFailed()});
                // Only HiCap traces carry a producer id; each one feeds sequence tracking, and any
                // loss report is written as its own row right after that trace.
                if (trace.hasProducerId()) {
                    sequenceNumberManager.addSequenceNumber(trace.getDuId(), trace.getProducerId(), trace.getSequenceNumber());
                    StringBuilder builder = new StringBuilder();
                    sequenceNumberManager.formatLostSequenceNumbers(dataStorage, builder);
                    if (builder.length() > 0) {
                        dataStorage.add(new Object[]{builder.toString(), false});
                    }
                }
                trace = sortStorage.getNextTrace();
            }
            sequenceNumberManager.formatRemainingLostSequenceNumbers(dataStorage);
        } catch (SQLException e) {
            log.warn("Failed to get trace from temporary database, ", e);
        }
    }

    // Layers are handled in message order. messageIndex counts them from 0 and reaches the
    // formatter through the message context. traceType 1 gives one entry per trace header, 2 and 3
    // give one entry from the trace bus header, and other types use the message's own time with
    // bfn 0.
    private void processHiCap(IMessage message, IEventContext context) {
        int messageIndex = 0;
        for (ILayer hiCapLayer : message.getLayers("HiCap")) {
            IField commonHeader = hiCapLayer.getField("commonHeader");
            int traceType = commonHeader.getField("traceType").getValue(int.class);
            HiCapData data = buildHiCapData(commonHeader, traceType);
            if (traceType == 1) {
                handleTraceType1(context, messageIndex, data);
            } else if (traceType == 2 || traceType == 3) {
                handleTraceType2And3(context, messageIndex, data);
            } else {
                addHiCapDecodedTrace(getNanoseconds(context), 0, context, messageIndex, null, data);
            }
            messageIndex++;
        }
    }

    // duId is optional and becomes null when the field is absent; the other header fields are read
    // unconditionally.
    private HiCapData buildHiCapData(IField commonHeader, int traceType) {
        return HiCapData.builder()
                .headerVersion(commonHeader.getField("headerVersion").getValue(int.class))
                .traceType(traceType)
                .traces(commonHeader.getField("traces"))
                .duId(Objects.nonNull(commonHeader.getField("duId")) ? commonHeader.getField("duId").getValue(Integer.class) : null)
                .sequenceNumber(commonHeader.getField("sequenceNumber").getValue(int.class))
                .producerId(commonHeader.getField("producerId").getValue(int.class))
                .build();
    }

    private void handleTraceType1(IEventContext context, int messageIndex, HiCapData data) {
        // Version 1 nests trace headers under each child of traces. Microseconds times 1,000 give
        // nanoseconds; e.g. 1,500 becomes 1,500,000.
        if (data.getHeaderVersion() == 1) {
            for (IField ldmTraceHeader : data.getTraces().getChildren()) {
                List<IField> traceHeaders = ldmTraceHeader.getFields("traceHeader");
                for (IField traceHeader : traceHeaders) {
                    long bfn = traceHeader.getField("bfn").getValue(long.class);
                    long utcTimeMicroseconds = traceHeader.getField(UTC_TIME_MICROSECONDS).getValue(long.class);
                    addHiCapDecodedTrace(utcTimeMicroseconds * 1000, bfn, context, messageIndex, traceHeader, data);
                }
            }
        } else {
            for (IField traceHeader : data.getTraces().getFields("traceHeader")) {
                long bfn = traceHeader.getField("bfn").getValue(long.class);
                long utcTimeMicroseconds = traceHeader.getField(UTC_TIME_MICROSECONDS).getValue(long.class);
                addHiCapDecodedTrace(utcTimeMicroseconds * 1000, bfn, context, messageIndex, traceHeader, data);
            }
        }
    }

    private void handleTraceType2And3(IEventContext context, int messageIndex, HiCapData data) {
        IField traceBusHeader;
        if (data.getHeaderVersion() == 1) {
            traceBusHeader = data.getTraces().getField("ldmTraceHeader").getField("traceBusHeader");
        } else {
            traceBusHeader = data.getTraces().getField("traceBusHeader");
        }
        // With no trace bus header both values stay 0, so the entry takes the last saved time
        // pair.
        long bfn = 0;
        long utcTimeMicroseconds = 0;
        if (Objects.nonNull(traceBusHeader)) {
            bfn = traceBusHeader.getField("bfn").getValue(long.class);
            utcTimeMicroseconds = traceBusHeader.getField(UTC_TIME_MICROSECONDS).getValue(long.class);
        }
        addHiCapDecodedTrace(utcTimeMicroseconds * 1000, bfn, context, messageIndex, null, data);
    }

    private void processCpp(IMessage message, IEventContext context) {
        // cppTime is scaled by 1,000,000 into nanoseconds; CPP traces get bfn 0 and no producer.
        long cppTime = message.getLayer("CPP").getField("cppTime").getValue(long.class);
        addDecodedTrace(cppTime * 1_000_000, context);
    }

    // Puts the layer index, and the trace header when there is one, into the message context
    // before formatting. It then passes on the header's duId, producer id and sequence number.
    private void addHiCapDecodedTrace(long nanoTime, long bfn, IEventContext context, int messageIndex, IField traceHeader, HiCapData data) {
        IMessageContext messageContext = context.getMessage().getContext();
        messageContext.set("messageIndex", messageIndex);
        if (Objects.nonNull(traceHeader)) {
            messageContext.set("traceHeader", traceHeader);
        }
        addDecodedTrace(nanoTime, bfn, context, data.getDuId(), data.getProducerId(), data.getSequenceNumber());
    }

    // A producer id of -1 makes SortTrace.hasProducerId false, so terminate skips sequence
    // tracking for these traces.
    private void addDecodedTrace(long nanoTime, IEventContext context) {
        addDecodedTrace(nanoTime, 0, context, null, -1, -1);
    }

    private void addDecodedTrace(long nanoTime, long bfn, IEventContext context, Integer duId, int producerId, int sequenceNumber) {
        String decodedTrace;
        try {
            decodedTrace = traceFormatter.format(context.getMessage().getContext(), context.getMessage());
            // Both helpers apply the same update with the same arguments, so the stored time and
            // bfn always come from one pair. A database failure drops only this trace.
            sortStorage.addTrace(new SortTrace(getNanoTimeToUse(nanoTime, bfn), getBfnToUse(nanoTime, bfn), decodedTrace, context.getMessage().hasDecodingFailed(), duId, producerId, sequenceNumber));
        } catch (SQLException e) {
            log.warn("Failed to add trace to temporary database, ", e);
        }
    }

    // Uses the most precise time available: nanoseconds, else microseconds times 1,000, else
    // milliseconds times 1,000,000; e.g. 3 ms gives 3,000,000.
    private long getNanoseconds(IEventContext context) {
        IMessage message = context.getMessage();
        IMessageContext messageContext = message.getContext();
        if (messageContext.hasNanoseconds()) {
            return messageContext.getNanoseconds();
        } else if (messageContext.hasMicroseconds()) {
            return messageContext.getMicroseconds() * 1_000;
        } else {
            return messageContext.getMilliseconds() * 1_000_000;
        }
    }

    // A pair with either value nonzero replaces the saved pair, and a (0, 0) pair gets the saved
    // one. E.g. after a trace at (5,000, 12), a (0, 0) trace is stored as (5,000, 12), and its
    // higher insertion counter keeps it second.
    private long getNanoTimeToUse(long nanoTime, long bfn) {
        if (nanoTime != 0 || bfn != 0) {
            latestSavedNanoseconds = nanoTime;
            latestSavedBfn = bfn;
        }
        return latestSavedNanoseconds;
    }

    private long getBfnToUse(long nanoTime, long bfn) {
        if (nanoTime != 0 || bfn != 0) {
            latestSavedNanoseconds = nanoTime;
            latestSavedBfn = bfn;
        }
        return latestSavedBfn;
    }
}
