/*
 * Decodes trace messages and stores each formatted trace, with its decoding-failure flag, as one
 * row of the two declared storage columns. Sorting, timers, sequence-number tracking and the trace
 * formatter come from the MessageSorter base class. process first makes every ancestor of a
 * visible layer visible, then sends HiCap messages to processHiCap and wraps all others in a
 * MessageInfo stamped with the arrival time. storeMessage, an override of the base class, formats
 * one message and writes its row.
 */
package com.ericsson.ltng.lte.analyze.ltedecodersorted;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.annotation.LTStorage;
import com.ericsson.ltng.core.event.IEventContext;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.lte.analyze.MessageInfo;
import com.ericsson.ltng.lte.analyze.MessageSorter;

import java.util.List;

@LTStorage(columns = { "trace", "parsingError" })
@LTResource(version = "0.0.1", name = "LTE Decoder Sorted", description = "Decodes eNodeB traces", role = ResourceRole.ANALYZER)
public class LteDecoderSorted extends MessageSorter {


    @Override
    public void initialize() throws ConfigurationException {
        // Lost sequence numbers are cleared both in memory and in storage, so each run starts with
        // none recorded.
        getSequenceNumberManager().clearLostSequenceNumbers();
        clearSequenceNumbersFromStorage();

        // The timer is started only when sort-timer mode is configured.
        if (isUseSortTimer()) {
            startTraceTimer();
        }

        // Formatter options are copied from the analyzer's settings once, before any message is
        // formatted.
        traceFormatter.setPrintOffset(isPrintOffset());
        traceFormatter.setProperty("HiCap", "SEQUENCE_PROPERTY", isPrintHiCapSequenceNumbers());
        traceFormatter.setProperty("HiCap", "EXTENDED_STRID_PROPERY", isExpandedStrid());
        traceFormatter.setProperty("CTF", "PRINT_LTE_STYLE_PROPERTY", isPrintCtfLteCompactFormat());
    }

    public void process(final IEventContext context) {
        // Read once per message and passed on as that message's arrival time.
        final long currentTime = System.currentTimeMillis();
        setLayersVisibility(context.getMessage().getLayers());
        if (context.getMessage().hasLayer("HiCap")) {
            processHiCap(context, currentTime);
        } else {
            final MessageInfo messageInfo = new MessageInfo(currentTime, context);
            updateSummaryAndAddMessage(messageInfo);
        }
    }

    @Override
    protected void storeMessage(final MessageInfo messageInfo) {
        final IMessage message = messageInfo.getMessage();
        final IMessageContext context = message.getContext();
        // Index and header are put into the message context before formatTrace, which receives
        // that context.
        context.set("messageIndex", messageInfo.getMessageIndex());
        context.set("traceHeader", messageInfo.getTraceHeader());
        final String result = formatTrace(context, message);
        final StringBuilder stringBuilder = new StringBuilder(result);
        // Notes on lost sequence numbers are appended after the formatted trace text.
        getSequenceNumberManager().formatLostSequenceNumbers(messageInfo.getStorage(), stringBuilder);
        // The row follows the declared column order: trace text, then whether decoding failed.
        messageInfo.getStorage().add(new Object[] { stringBuilder.toString(), message.hasDecodingFailed() });
    }

    /**
     * This assures that the decoded trace contains only enabled layers.
     * 
     * @param layers
     *            the layers to be checked
     */
    private void setLayersVisibility(final List<ILayer> layers) {
        // Walks the whole layer tree depth-first; a visible layer at any depth makes all its
        // ancestors visible, while hidden layers with no visible descendant stay hidden. e.g. if
        // only a grandchild is visible, its parent and grandparent are switched on.
        for (final ILayer layer : layers) {
            if (layer.isVisible()) {
                setParentVisibile(layer);
            }
            setLayersVisibility(layer.getSubLayers());
        }
    }

    private void setParentVisibile(final ILayer childLayer) {
        // Climbs until it reaches a layer with no parent.
        if (childLayer.getParent() != null) {
            final ILayer parentL = childLayer.getParent();
            parentL.setVisible(true);
            setParentVisibile(parentL);
        }
    }

}
