/*
 * Buffers decoded trace messages in a bounded sorted queue before handing each one to
 * storeMessage, which a subclass implements to produce output. HiCap messages are split per HiCap
 * layer. The common header feeds the SequenceNumberManager, and per-trace counts go to
 * TraceStatisticsSummary. Each visible trace header, trace-bus header or unknown trace type
 * becomes one MessageInfo passed to addMessage, while other message types enter through
 * updateSummaryAndAddMessage. Entries leave the queue when the window fills, when a message
 * carries the flush flag, when the optional timer finds them at least MAX_SORTING_TIME old, or at
 * terminate, which also writes lost sequence numbers and the statistics summary to every storage
 * resource.
 */
package com.ericsson.ltng.lte.analyze;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.protocol.common.translation.TranslationFactory;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.Strid;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.data.IDataStorage;
import com.ericsson.ltng.core.event.IBasicEventHandler;
import com.ericsson.ltng.core.event.IEventContext;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.IResource;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.lte.analyze.json.JsonFormatter;
import com.ericsson.ltng.lte.support.SequenceNumberManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MessageSorter extends Resource implements IBasicEventHandler {

    /**
     * Context keys read by addMessage: an explicit false for SORT bypasses the queue, and a true
     * for FLUSH drains the whole queue after the message is added.
     */
    public static final String SORT = "sort";
    public static final String FLUSH = "flush";
    
    private static final String UTC_TIME_MICROSECONDS = "utcTimeMicroseconds";

    /**
     * When true, terminate cancels traceTimer, which is only created by startTraceTimer, so
     * startTraceTimer must have run before terminate.
     */
    @LTProperty(description = "Use trace timer", defaultValue = "true")
    private boolean useSortTimer = true;

    /**
     * When false, addMessage stores every message at once and nothing is ever offered to the
     * queue.
     */
    @LTProperty(description = "Sort trace based on time", defaultValue = "true")
    private boolean sortEnabled = true;

    @LTProperty(description = "Print offset in traces", defaultValue = "false")
    private boolean printOffset = false;

    @LTProperty(description = "Print output in JSON format", defaultValue = "false")
    private boolean json = false;
    
    @LTProperty(description = "Print sequence numbers for HiCap", defaultValue = "false")
    private boolean printHiCapSequenceNumbers = false;
    
    @LTProperty(description = "Print extended strid item information for HiCap", defaultValue = "false")
    private boolean expandedStrid = false;

    @LTProperty(description = "Print LTE CTF traces in LTE specific format", defaultValue = "false")
    private boolean printCtfLteCompactFormat = false;

    /**
     * Wherever this class tests a statistic flag it tests fullDetailedStat or that flag, so
     * setting this one enables all those categories together.
     */
    @LTProperty(description = "Show full statistic for log", defaultValue = "false")
    private boolean fullDetailedStat = false;

    @LTProperty(description = "Show information about discarded events", defaultValue = "false")
    private boolean eventDiscStat = false;

    @LTProperty(description = "Show statistic for ue variables: ue_trace_id, RacUeRef and BbUeRef", defaultValue = "false")
    private boolean ueStat = false;

    @LTProperty(description = "Show information about number of trace with specific TraceObjIf", defaultValue = "false")
    private boolean traceObjIfStat = false;

    @LTProperty(description = "Show number of LTTng traces", defaultValue = "false")
    private boolean numbLTTngStat = false;

    @LTProperty(description = "Show number of NR PM events per name", defaultValue = "false")
    private boolean nrPmNameStat = false;

    @LTProperty(description = "Show NR PM event delimiter", defaultValue = "false")
    private boolean nrPmDelimiter = false;

    @LTProperty(description = "Show number of LTE events per name", defaultValue = "false")
    private boolean lteEventNameStat = false;

    @LTProperty(description = "Show number of EMCA", defaultValue = "false")
    private boolean numbEMCAStat = false;

    @LTProperty(description = "Show number of EMCA per tracepoint", defaultValue = "false")
    private boolean numbEMCATracepointStat = false;

    @LTProperty(description = "Show number of EMCA per signal", defaultValue = "false")
    private boolean numbEMCASignalStat = false;

    /**
     * Used only when the profile has not set a sorting window explicitly; see
     * getSortingWindowSize.
     */
    private static final int DEFAULT_SORTING_WINDOW_SIZE = 500;
    /**
     * Age, measured from an entry's receive time, at which the timer task stores it even though
     * the window is not full.
     */
    private static final int MAX_SORTING_TIME = 2000; // [ms]

    private final SequenceNumberManager sequenceNumberManager = new SequenceNumberManager();
    private final SortedQueue messageQueue;
    /**
     * Cache keyed by string list version, each value mapping a producerId to the string id of that
     * producer's Unfreeze trace; isUnfreezeTrace fills it lazily.
     */
    private final Map<Long, Map<Integer, Integer>> freezeStrids = new HashMap<>();
    private Timer traceTimer;
    /**
     * Fixed at construction; each time the queue size reaches this value one entry is polled and
     * stored.
     */
    private final int sortingWindowSize;

    protected final com.ericsson.ltng.lte.format.TraceFormatter traceFormatter = new com.ericsson.ltng.lte.format.TraceFormatter();

    private final TraceStatisticsSummary traceStatisticsSummaryObj = new TraceStatisticsSummary();
        
    protected MessageSorter() {
        // getSortingWindowSize runs here, before any subclass constructor body, so an override
        // must not rely on subclass fields.
        sortingWindowSize = getSortingWindowSize();
        messageQueue = new SortedQueue(sortingWindowSize);
    }

    @Override
    public void terminate() {
        // The queue is drained first so every buffered message is stored before the lost sequence
        // numbers and the summary are written.
        formatMessageQueue();
        formatRemainingLostSequenceNumbers();
        formatTraceStatisticsSummary();
        if (useSortTimer) {
            traceTimer.cancel();
        }
    }

    public boolean isUseSortTimer() {
        return useSortTimer;
    }

    public boolean isPrintOffset() {
        return printOffset;
    }

    public boolean isPrintHiCapSequenceNumbers() {
        return printHiCapSequenceNumbers;
    }

    public boolean isExpandedStrid() {
        return expandedStrid;
    }

    public boolean isPrintCtfLteCompactFormat() {
        return printCtfLteCompactFormat;
    }

    public SequenceNumberManager getSequenceNumberManager() {
        return sequenceNumberManager;
    }

    protected int getSortingWindowSize() {
        // The profile value is used only when it was set; otherwise the window is 500.
        if (ProfileHandler.getInstance().getCommonSettings().isSortingWindowSet()) {
            return ProfileHandler.getInstance().getCommonSettings().getSortingWindowSize();
        }
        return DEFAULT_SORTING_WINDOW_SIZE;
    }

    private void formatRemainingLostSequenceNumbers() {
        for (IResource resource : getLayout().getResources(ResourceRole.STORAGE, this)) {
            IDataStorage storage = (IDataStorage) resource;

            sequenceNumberManager.formatRemainingLostSequenceNumbers(storage);
        }
    }

    private void formatTraceStatisticsSummary() {
        for (IResource resource : getLayout().getResources(ResourceRole.STORAGE, this)) {
            IDataStorage storage = (IDataStorage) resource;
            // The same summary map is stored under the key summary in every storage resource, and
            // nothing is stored when no statistic was collected.
            Map<String, Object> summaryMap = traceStatisticsSummaryObj.getTraceStatisticsSummary();
            if(!summaryMap.isEmpty()) {
                storage.setData("summary", summaryMap);
            }
        }
    }

    public SortedQueue getMessageQueue() {
        return messageQueue;
    }
    
    protected void processHiCap(final IEventContext context, final long currentTime) {
        // messageIndex is the position of the HiCap layer within the message, so a message with
        // three HiCap layers gives its entries indices 0, 1 and 2.
        List<ILayer> hiCapLayers = context.getMessage().getLayers("HiCap");
        int messageIndex = 0;

        for(ILayer hiCapLayer: hiCapLayers)
        {
            filterAndProcessHiCap(hiCapLayer, context, currentTime, messageIndex);
            messageIndex++;
        }
    }

    private void filterAndProcessHiCap(ILayer hiCapLayer, final IEventContext context, final long currentTime, int messageIndex) {
        
        IField commonHeader = hiCapLayer.getField("commonHeader");
        int headerVersion = commonHeader.getField("headerVersion").getValue(int.class);
        int traceType = commonHeader.getField("traceType").getValue(int.class);
        int producerId = commonHeader.getField("producerId").getValue(int.class);
        int sequenceNumber = commonHeader.getField("sequenceNumber").getValue(int.class);
        long stringListVersion = commonHeader.getField("stringListVersion").getValue(long.class);
        IField traces = commonHeader.getField("traces");
        Integer duId = null;

        if (Objects.nonNull(commonHeader.getField("duId"))) {
            /* duId is an optional parameter */
            duId = commonHeader.getField("duId").getValue(int.class);
        }

        // Every HiCap layer is recorded for sequence tracking before its trace type is looked at,
        // including layers whose type is unknown.
        sequenceNumberManager.addSequenceNumber(duId, producerId, sequenceNumber);

        // Trace type 1 carries trace headers; with header version 1 they sit one level deeper,
        // under each child of traces, otherwise directly under traces.
        if (traceType == 1) {
            if (headerVersion == 1) {
                List<IField> ldmTraceHeaders = traces.getChildren();
                for(IField ldmTraceHeader : ldmTraceHeaders) {
                    processTraceHeaders(ldmTraceHeader, messageIndex, currentTime, context, stringListVersion, duId, 
                                        producerId, sequenceNumber);
                }
            } else {
                processTraceHeaders(traces, messageIndex, currentTime, context, stringListVersion, duId, 
                                    producerId, sequenceNumber);
            }
        } else if (traceType == 2 || traceType == 3) {
            // Types 2 and 3 carry a single trace-bus header, so each such layer yields exactly one
            // queued entry.
            boolean updateEMCAStat = fullDetailedStat || numbEMCAStat;
            boolean updateEMCASignalStat =  fullDetailedStat || numbEMCASignalStat;
            traceStatisticsSummaryObj.updateHicapTraceTypeTwoThreeStat(hiCapLayer, producerId, traceType, traces, stringListVersion, 
                                                                    updateEMCAStat, updateEMCASignalStat);
            processTraceBus(headerVersion, traces, messageIndex, currentTime, context);
              
        } else {
            // Any other trace type still yields one entry holding only the receive time and layer
            // index, so the message is not dropped.
            processInvalidTraceType(messageIndex, currentTime, context);
        }

    }

    private void processTraceHeaders(IField parentField, int messageIndex, final long currentTime, final IEventContext context,
            long stringListVersion, Integer duId, int producerId, int sequenceNumber) {
        List<IField> traceHeaders = parentField.getFields("traceHeader");
        for (IField traceHeader : traceHeaders) {
            // Statistics are updated for every trace header, visible or not, while only visible
            // headers are queued below.
            traceStatisticsSummaryObj.updateHicapTraceTypeOneStat(producerId, traceHeader, fullDetailedStat, 
                                                              ueStat, numbEMCAStat, numbEMCATracepointStat);
            int stringId = traceHeader.getField("stringId").getValue(int.class);

            // True when the string id equals the Unfreeze string id known for this producer under
            // this string list version; the current sequence number is then marked as carrying an
            // unfreeze trace.
            if (isUnfreezeTrace(stringListVersion, producerId, stringId)) {
                sequenceNumberManager.addUnfreezeTrace(duId, producerId, sequenceNumber);
            }

            if (traceHeader.isVisible()) {
                MessageInfo messageInfo = new MessageInfo(currentTime, context);
                // A header without utcTimeMicroseconds is given 0.
                messageInfo.setUtcTimeMicroseconds(traceHeader.hasField(UTC_TIME_MICROSECONDS) ?
                        traceHeader.getField(UTC_TIME_MICROSECONDS).getValue(long.class) : 0L);
                messageInfo.setBfn(traceHeader.getField("bfn").getValue(long.class));
                messageInfo.setMessageIndex(messageIndex);
                // Each visible header becomes its own MessageInfo sharing the same context, so one
                // HiCap message can produce many queued entries.
                messageInfo.setTraceHeader(traceHeader);
                
                addMessage(messageInfo);
            }
        }
    }

    private void processTraceBus(int headerVersion, IField traces, int messageIndex,
                   final long currentTime, final IEventContext context) {
        IField traceBusHeader;
        // Header version 1 nests traceBusHeader inside ldmTraceHeader.
        if (headerVersion == 1) {
            traceBusHeader = traces.getField("ldmTraceHeader").getField("traceBusHeader");
        } else {
            traceBusHeader = traces.getField("traceBusHeader");
        }
        long bfn = traceBusHeader.getField("bfn").getValue(long.class);
        long utcTimeMicroseconds = traceBusHeader.getField("utcTimeMicroseconds").getValue(long.class);
        MessageInfo messageInfo = new MessageInfo(currentTime, context);
        messageInfo.setUtcTimeMicroseconds(utcTimeMicroseconds);
        messageInfo.setBfn(bfn);
        messageInfo.setMessageIndex(messageIndex);
        addMessage(messageInfo);
    }

    private void processInvalidTraceType(int messageIndex, final long currentTime, final IEventContext context) {
        MessageInfo messageInfo = new MessageInfo(currentTime, context);
        messageInfo.setMessageIndex(messageIndex);
        addMessage(messageInfo);
    }

    protected synchronized void updateSummaryAndAddMessage(MessageInfo messageInfo) {

        // Only the first matching layer type is summarised, checked in the order CTF or TRI, then
        // NrPmEvent, then LTEEvent; a message with none of these is queued without statistics.
        if (messageInfo.getMessage().hasLayer("CTF") || messageInfo.getMessage().hasLayer("TRI")) {
            handleCTFAndTRISummary(messageInfo);
        } else if (messageInfo.getMessage().hasLayer("NrPmEvent")) {
            // The field is removed from the message itself before it is queued, so it cannot
            // appear in any later output of that message.
            if(!nrPmDelimiter) {
               removeNrPmEventDelimiterField(messageInfo);
            }
            handleNRPMEventSummary(messageInfo);
        } else if (messageInfo.getMessage().hasLayer("LTEEvent")) {
            handleLTEEventSummary(messageInfo);
        }
        addMessage(messageInfo);
    }

    private void handleCTFAndTRISummary(MessageInfo messageInfo) {
        if(fullDetailedStat || traceObjIfStat) {
            traceStatisticsSummaryObj.updateTraceObjIf(messageInfo.getMessage());
        }
        if(fullDetailedStat || ueStat) {
            traceStatisticsSummaryObj.updateUeStat(messageInfo.getMessage());
        }
        if(fullDetailedStat || eventDiscStat) {
            traceStatisticsSummaryObj.updateEventsDiscarded(messageInfo.getMessage());
        }
        if(fullDetailedStat || numbLTTngStat) {
            traceStatisticsSummaryObj.updateNumbLTTngTraces(messageInfo.getMessage());
        }
    }
    private void removeNrPmEventDelimiterField(MessageInfo messageInfo) {
        ILayer nrPmEventLayer = messageInfo.getMessage().getLayer("NrPmEvent");
        nrPmEventLayer.removeField("pm_event_delimiter");
    }
    private void handleNRPMEventSummary(MessageInfo messageInfo) {
        if(fullDetailedStat || ueStat) {
            traceStatisticsSummaryObj.updateUeStat(messageInfo.getMessage());
        }
        if(fullDetailedStat || nrPmNameStat) {
            traceStatisticsSummaryObj.nrPmEventsNameStat(messageInfo.getMessage());
        }
    }
    private void handleLTEEventSummary(MessageInfo messageInfo) {
        if(fullDetailedStat || ueStat) {
            traceStatisticsSummaryObj.updateUeStat(messageInfo.getMessage());
        }
        if(fullDetailedStat || lteEventNameStat) {
            traceStatisticsSummaryObj.lteEventsNameStat(messageInfo.getMessage());
        }
    }

    /**
     * Synchronized on this instance, the same monitor the timer task locks, so the queue is never
     * polled by both at once.
     */
    protected synchronized void addMessage(final MessageInfo messageInfo) {

        Boolean sortMessage = messageInfo.getMessage().getContext().get(SORT, Boolean.class);
        Boolean flushMessage = messageInfo.getMessage().getContext().get(FLUSH, Boolean.class);

        // A missing SORT value counts as true, so only an explicit false, or sortEnabled being
        // false, sends the message straight to storeMessage.
        if (sortEnabled && (!Objects.nonNull(sortMessage) || sortMessage)) {
            messageQueue.offer(messageInfo);
            // With a window of 500, the 500th queued entry triggers one poll, leaving 499 queued;
            // the entry stored is the queue's head, not necessarily the message just offered.
            if (messageQueue.size() == sortingWindowSize) {
                MessageInfo msgInfo = messageQueue.poll();
                storeMessage(msgInfo);
            }
        } else {
            storeMessage(messageInfo);
        }
        // Draining happens after the current message is handled, so a queued flush message is
        // stored in the same call.
        if (flushMessage != null && flushMessage) {
            formatMessageQueue();
        }

    }

    private synchronized void formatMessageQueue() {
        while (!messageQueue.isEmpty()) {
            storeMessage(messageQueue.poll());
        }
    }

    /**
     * The default does nothing, yet entries passed here have already left the queue, so a subclass
     * must override it to produce any output.
     */
    protected void storeMessage(final MessageInfo messageInfo) {
        // implemented in extending class
    }

    protected String formatTrace(final IMessageContext context, final IMessage message) {
        // json selects the JSON formatter, which also receives the expandedStrid setting;
        // otherwise the plain trace formatter is used.
        if (json) {
            return JsonFormatter.jsonFormat(context, message, isExpandedStrid());
        } else {
            return traceFormatter.format(context, message);
        }
    }

    /**
     * Removes both lost-sequence keys from every storage resource, checking each key first so
     * absent keys are skipped.
     */
    protected void clearSequenceNumbersFromStorage() {
        for (IResource resource : getLayout().getResources(ResourceRole.STORAGE, this)) {
            IDataStorage storage = (IDataStorage) resource;
            if (storage.containsData("lostSequenceNumbers")) {
                storage.removeData("lostSequenceNumbers", String.class);
            }
            if (storage.containsData("noLostSequenceNumbers")) {
                storage.removeData("noLostSequenceNumbers", Long.class);
            }
        }
    }

    private boolean isUnfreezeTrace(long stringListVersion, int producerId, int stringId) {
        // The first lookup for a version loads its baseband trace specification and records, for
        // each strid matched by Unfreeze, its producer and identity; if two share a producer the
        // later one is kept, and an empty map is cached when no specification exists, so that
        // version is not loaded again.
        Map<Integer, Integer> map = freezeStrids.get(stringListVersion);
        if (Objects.isNull(map)) {
            map = new HashMap<>();
            freezeStrids.put(stringListVersion, map);
            TranslationMap translationMap = TranslationFactory.getBasebandTraceCache()
                    .getBasebandTraceSpecification(stringListVersion, -1);
            if (Objects.nonNull(translationMap)) {
                for (Strid strid : translationMap.containsStrid("Unfreeze")) {
                    map.put(strid.getProducerId(), strid.getIdentity());
                }
            }
        }

        // Example: a cached entry from producer 3 to 42 makes string id 42 from producer 3 an
        // unfreeze trace; a producer with no entry never matches.
        Integer unfreezeId = map.get(producerId);
        return Objects.nonNull(unfreezeId) && unfreezeId.intValue() == stringId;
    }

    protected void startTraceTimer() {
        final TimerTask traceTimerTask = new TraceTimerTask();
        traceTimer = new Timer();
        // The task first runs one second after this call and then once every second.
        traceTimer.schedule(traceTimerTask, 1000L, 1000L);
    }

    private class TraceTimerTask extends TimerTask {
        @Override
        public void run() {
            // Locks the outer instance, the same monitor held by addMessage,
            // updateSummaryAndAddMessage and formatMessageQueue.
            synchronized (MessageSorter.this) {
                formatOldMessages();
            }
        }

        private synchronized void formatOldMessages() {
            long currentTime = System.currentTimeMillis();
            while (!messageQueue.isEmpty()) {
                MessageInfo messageInfo = messageQueue.peek();
                boolean messageNotNull = Objects.nonNull(messageInfo);
                // Stops at the first head entry younger than MAX_SORTING_TIME, so an entry
                // received 1500 ms ago stays and one received 2000 ms ago is stored; entries
                // behind a young head wait for a later run.
                if (messageNotNull && ((currentTime - messageInfo.getReceiveTime()) < MAX_SORTING_TIME)) {
                    break;
                }
                // A null head is polled and discarded without being stored.
                messageQueue.poll();
                if (messageNotNull) {
                    storeMessage(messageInfo);
                }
            }
        }
    }

}
