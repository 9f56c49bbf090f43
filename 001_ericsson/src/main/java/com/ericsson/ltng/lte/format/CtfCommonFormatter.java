/*
 * Shared helpers for CTF-style messages: getCtfLayer picks the layer to read, and formatPayload
 * appends that layer's payload. Its own format method writes nothing, so callers use only these
 * two helpers.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.ltng.lte.analyze.Convert;

/**
 *
 * CTF and IU formatter used with {@link CtfFormatter} and {@link CtfLteFormatter}.
 *
 */
public class CtfCommonFormatter extends Formatter {

    private final FormatterUtil formatterUtil = getFormatterType().getFormatterUtil();

    public CtfCommonFormatter(final FormatterType formatterType) {
        super(formatterType);
    }

    @Override
    public void format(final IMessageContext context, final IMessage message, final StringBuilder strBuilder) {
    }

    public ILayer getCtfLayer(final IMessage message) {
        // The TRI layer is the fallback when there is no CTF layer; the result is null if the
        // message has neither.
        ILayer ctfLayer = message.getLayer("CTF");
        if (ctfLayer == null) {
            ctfLayer = message.getLayer("TRI");
        }
        return ctfLayer;
    }

    public void formatPayload(final ILayer layer, final StringBuilder strBuilder) {
        final ILayer triSignalLayer = layer.getLayer("TRISignal");
        final ILayer gpbWratLayer = layer.getLayer("GoogleProtocolBuffersWrat");
        final ILayer gpbLayer = layer.getLayer("GoogleProtocolBuffers");
        // Priority order is TRISignal, then GoogleProtocolBuffersWrat, then GoogleProtocolBuffers.
        // If any of the three exists but all are empty, nothing is written and the raw-payload
        // branch is skipped.
        if (triSignalLayer != null || gpbWratLayer != null || gpbLayer != null) {
            if (triSignalLayer != null && triSignalLayer.getFields().size() > 0) {
                // Only the first TRISignal field is printed, on the current line with no leading
                // newline.
                formatterUtil.formatField(triSignalLayer.getField(0), strBuilder);
            } else if (gpbWratLayer != null && gpbWratLayer.getFields().size() > 0) {
                strBuilder.append(FormatterUtil.NEWLINE);
                formatterUtil.formatLayer(gpbWratLayer, strBuilder);
            } else if (gpbLayer != null && gpbLayer.getFields().size() > 0) {
                strBuilder.append(FormatterUtil.NEWLINE);
                formatterUtil.formatLayer(gpbLayer, strBuilder);
            }
        } else if (layer.hasPayload()) {
            strBuilder.append(FormatterUtil.NEWLINE);
            final byte[] data = layer.getSubLayers().get(0).getBytes();
            Convert.toHexString(data, 0, data.length, strBuilder);
            for (final ILayer payload : layer.getSubLayers()) {
                formatterUtil.formatLayer(payload, strBuilder);
            }
        }
    }
}
