package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.protocol.common.tri.CtfContext;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.write.SourceHandler;
import com.ericsson.ltng.lte.format.CppFormatter;
import com.ericsson.ltng.lte.format.FormatterType;
import com.ericsson.ltng.lte.format.TraceFormatter;

import java.io.File;
import java.util.List;

/**
 * Abstract protocol handler, base class for different protocol handlers
 *
 */
public abstract class AbstractProtocolHandler implements IFlowTraceProtocolBuilder {
    /**
     * The caller's list is kept, not copied; each subclass appends its finished records to it,
     * including hidden ones.
     */
    protected final List<FlowTraceRecord> flowTraceRecords;
    protected final TraceFormatter traceFormatter = new TraceFormatter();
    /**
     * Holds the record built by the latest populateFlowTraceRecord call. Before the first call it
     * is the empty record made in the constructor.
     */
    private FlowTraceRecord ftr;
    /**
     * With a one-character separator this is five characters long, which the fixed +5 in
     * setSourceFromServerNameOrFileName depends on.
     */
    private static final String SERVER_NAME_PREFIX = File.separator + "mon_";

    protected final ITraceObserver traceObserver;

    private final ProfileHandler profile = ProfileHandler.getInstance();

    /**
     * Constructor
     *
     * @param flowTraceRecors a list of FlowTraceRecords.
     * @param traceObserver Instance of trace observer
     */
    public AbstractProtocolHandler(List<FlowTraceRecord> flowTraceRecors, ITraceObserver traceObserver) {
        this.flowTraceRecords = flowTraceRecors;
        this.ftr = new FlowTraceRecord();
        // This formatter builds the record header in setCommonData for layers whose direct parent
        // is CPP.
        traceFormatter.setProperty("CPP", "FORMAT_CPP_LAYER_ONLY", true);
        this.traceObserver = traceObserver;
    }

    /** {@inheritDoc} */
    @Override
    public void populateFlowTraceRecord(IMessage message, ILayer layer, FlowTraceRecord traceData,
        FlowTraceRecord parentFTR, boolean anon) {
        // The record is stored in ftr before handleInternal runs, so getFlowTraceRecord returns it
        // even if the subclass does not add it to the list.
        this.ftr = setCommonData(message, layer, traceData, parentFTR);

        handleInternal(message, layer, ftr, parentFTR, profile, anon);
    }

    /** {@inheritDoc} */
    @Override
    public FlowTraceRecord getFlowTraceRecord() {
        return ftr;
    }

    /**
     * @param message The Message
     * @param layer The layer in the message .
     * @param traceData The traceData .
     * @param parent The parent FTR .
     * @return FlowTraceRecord.
     */
    protected FlowTraceRecord setCommonData(IMessage message, ILayer layer, FlowTraceRecord traceData, FlowTraceRecord parent) {
        // A copy is made so the traceData template passed in is left unchanged for later messages.
        FlowTraceRecord flowTraceRecord = new FlowTraceRecord(traceData);
        flowTraceRecord.setParent(parent);
        if (profile.isTimestampVisible()) {
            setTimeStamp(message, layer, flowTraceRecord);
        }
        if (profile.isSourceVisible()) {
            setSource(message, flowTraceRecord);
        }
        // Only the direct parent counts here, unlike isCPP and getTime, which search every
        // ancestor.
        if (layer.getParent() != null && "CPP".equals(layer.getParent().getName())) {
            flowTraceRecord.setRecordHeader(traceFormatter.format(message.getContext(), message));
        }

        flowTraceRecord.getMeta().setToNode(DirectionMessage.getToNode(traceData.getMeta().getNodeType(), traceData.getMeta().getDirection(), layer));
        flowTraceRecord.getMeta().setFromNode(DirectionMessage.getFromNode(traceData.getMeta().getNodeType(), traceData.getMeta().getDirection(), layer));
        return flowTraceRecord;
    }

    /**
     * @param message The Message
     * @param layer The layer in the message.
     * @param flowTraceRecord The flowtraceRecord to which the timestamp should be set.
     *
     */
    protected void setTimeStamp(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord) {
        FormatterType formatterType = new FormatterType();
        CppFormatter formatter = new CppFormatter(formatterType);
        StringBuilder strBuilderTime = new StringBuilder();

        // getTime and isCPP walk the same parent chain, so the CPP branch below always receives
        // cppTime and the other branch the context nanoseconds.
        long utcTime = getTime(message, layer);

        int timestampWithoutDate = 0;
        if (isCPP(layer)) {
            // CPP time is stored multiplied by 1,000,000, e.g. 1500 becomes 1,500,000,000. It is
            // passed as the third formatTime argument, not the first.
            flowTraceRecord.getMeta().setUnformattedTime(utcTime * 1000000L);
            formatter.getFormatterType().getTimeFormatter().formatTime(0L, 0L, utcTime, message.getContext(), strBuilderTime);
            // 14 and 20 are the formatted lengths that mean the output has no date part.
            timestampWithoutDate = FlowTraceBuilder.TIMESTAMP_WITHOUT_DATE_MILLI;
        } else {
            flowTraceRecord.getMeta().setUnformattedTime(utcTime);
            formatter.getFormatterType().getTimeFormatter().formatTime(utcTime, 0L, 0L, message.getContext(), strBuilderTime);
            timestampWithoutDate = FlowTraceBuilder.TIMESTAMP_WITHOUT_DATE_NANO;
        }

        // Both branches drop one leading and one trailing character. For example, a 14-character
        // CPP result keeps its inner 12 characters after the "xxxx-xx-xx " prefix.
        if (strBuilderTime.length() == timestampWithoutDate) {
            // the formatted time has no date part, so a placeholder date is put in front
            StringBuilder newStrBuildertime = new StringBuilder();
            newStrBuildertime.append("xxxx-xx-xx ");
            newStrBuildertime.append(strBuilderTime.substring(1, strBuilderTime.length() - 1));
            flowTraceRecord.getMeta().setTimeStamp(newStrBuildertime.toString());
        } else {
            strBuilderTime.delete(0, 1);
            strBuilderTime.delete(strBuilderTime.length() - 1, strBuilderTime.length());
            flowTraceRecord.getMeta().setTimeStamp(strBuilderTime.toString());
        }
    }

    /**
     * @param message The Message
     * @param flowTraceRecord The flowtraceRecord to which the source name should be set.
     */
    private void setSource(IMessage message, FlowTraceRecord flowTraceRecord) {
        // A message with no ctfContext yields an empty host name here.
        String hostName = formatHostName(message.getContext().get("ctfContext", CtfContext.class));

        // A host named "du1" in any case, or an empty one, falls back to the file name. If there
        // is no file name either, the source stays unset.
        if (hostName.equalsIgnoreCase("du1") || hostName.equals("")) {
            String fileName = message.getContext().get("fileName");
            if (fileNameNotEmpty(fileName)) {
                setSourceFromServerNameOrFileName(flowTraceRecord, fileName);
            }
        } else {
            setSourceInFlowTraceRecordAndSourceHandler(flowTraceRecord, hostName);
        }
    }

    /**
     * Returns true if the given string is not null and not empty.
     * @param fileName
     * @return true if the file name is not null and not empty
     */
    private boolean fileNameNotEmpty(String fileName) {
        return fileName != null && !fileName.isEmpty();
    }

    /**
     * Sets the source from the fileName or server field. If fileName contains ServerName
     * then the serverName picked up from fileName and set in the FlowTraceRecord object. If server
     * name is greater than 10 characters the serverName is added to the source Handler and set as S<n> format.
     * Else the last part of the fileName will be used as source name
     *
     * @param flowTraceRecord FlowTraceRecord Object
     * @param fileName
     */
    private void setSourceFromServerNameOrFileName(FlowTraceRecord flowTraceRecord, String fileName) {
        if (fileName.toLowerCase().contains(SERVER_NAME_PREFIX)) {
            // The +5 skips the separator and "mon_". endIndex is a length measured from
            // startIndex; if no '_' follows the server name, the rest of the file name is used.
            // The match is made on lowercase text but the original case is kept, e.g.
            // "/x/mon_Node7_a.log" gives "Node7".
            int startIndex = fileName.toLowerCase().indexOf(SERVER_NAME_PREFIX) + 5;
            int endIndex = fileName.indexOf('_', startIndex) - startIndex;
            String serverName = fileName.substring(startIndex);
            setSourceInFlowTraceRecordAndSourceHandler(flowTraceRecord, endIndex < 0 ? serverName : serverName.substring(0, endIndex));
        } else {
            // If there is no separator, lastIndexOf gives -1, startIndex becomes 0, and the whole
            // file name is used.
            int startIndex = fileName.lastIndexOf(File.separator) + 1;
            String source = fileName.substring(startIndex);
            setSourceInFlowTraceRecordAndSourceHandler(flowTraceRecord, source);
        }
    }

    /**
     * @param context The CtfContext
     * @return String, returns the formatted host name.
     */
    private String formatHostName(CtfContext context) {
        if (context != null) {
            String hostName = context.getHostname();
            // Exactly one pair of surrounding double quotes is removed, e.g. "\"du2\"" becomes
            // "du2".
            if (hostName.startsWith("\"") && hostName.endsWith("\"")) {
                return hostName.substring(1, hostName.length() - 1);
            }
            return hostName;
        } else {
            return "";
        }
    }

    /**
     * @param flowTraceRecord
     * @param source
     */
    private void setSourceInFlowTraceRecordAndSourceHandler(FlowTraceRecord flowTraceRecord, String source) {
        // Names longer than 10 characters are registered and shown as "S" plus the SourceHandler
        // index plus one, e.g. index 0 shows as "S1". Shorter names are shown as they are.
        if (source.length() > 10) {
            SourceHandler.addSource(source);
            flowTraceRecord.setSource("S" + (SourceHandler.getIndex(source) + 1));
        } else {
            flowTraceRecord.setSource(source);
        }
    }

    /**
     * Receives the record already filled by setCommonData, together with the profile used for
     * filtering and hiding.
     */
    protected abstract void handleInternal(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord,
        FlowTraceRecord parentFTR, ProfileHandler profile, boolean anon);

    /**
     * @param message The Message .
     * @param layer The layer in the message.
     * @return long, the CPP time if a CPP layer is present, otherwise the message time in nanoseconds.
     */
    protected long getTime(IMessage message, ILayer layer) {
        // The search starts at the layer itself, so a CPP layer or any CPP ancestor supplies
        // cppTime, and the nearest one wins.
        for (ILayer checkLayer = layer; checkLayer != null; checkLayer = checkLayer.getParent()) {
            if ("CPP".equals(checkLayer.getName())) {
                return checkLayer.getField("cppTime").getValue(long.class);
            }
        }
        return message.getContext().getNanoseconds();
    }

    /**
     * @param layer The layer in the message.
     * @return boolean, true if CPP layer is present.
     */
    protected boolean isCPP(ILayer layer) {
        // This must stay in step with getTime; setTimeStamp scales the time only when this returns
        // true.
        for (ILayer checkLayer = layer; checkLayer != null; checkLayer = checkLayer.getParent()) {
            if ("CPP".equals(checkLayer.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check that layer is hidden or not. It may be hidden because of Profile
     * configuration or because the parent layer is hidden
     *
     * @param layer layer to check visibility
     * @param flowTraceRecord flow trace record
     * @param profile profile handler
     * @return flag if layer is visible
     */
    protected boolean checkLayerInFilter(ILayer layer, FlowTraceRecord flowTraceRecord, ProfileHandler profile) {
        // check parents visibility.
        // If one of the parent layer is hidden then this layer also should be hidden as parent
        boolean parentHidden = layer.getParent() != null && !layer.getParent().isVisible();

        // Only the hidden path notifies the observer, and only when one was given. The visible
        // path reports nothing, and its result comes from the profile alone.
        if (parentHidden
            || profile.isLayerHiddenByFilterData(layer, flowTraceRecord.getMeta().getMessageName())) {
            if (traceObserver != null) {
                traceObserver.onTraceFiltered("HiddenFilter");
            }
            return false;
        }
        return profile.isLayerVisiblesByFilterData(layer, flowTraceRecord.getMeta().getMessageName());
    }
}
