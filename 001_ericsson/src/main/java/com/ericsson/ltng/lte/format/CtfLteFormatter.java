/*
 * Builds the compact CTF line in this order: time, hostname, "cpu" plus the CPU id, "/process",
 * file and line, trace group, ":message", then the payload and parsing errors. A part is left out
 * when its source value is missing, except the time and the payload handling. The process comes
 * from the first present field among processAndObjIf, obj and process. File and line come from
 * fileAndLine, else from file plus line, else from src. The layer and payload logic are shared
 * with the full formatter through CtfCommonFormatter.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.protocol.common.tri.CtfContext;

/**
 * CTF formatter used in LTE compatibility mode
 */
public class CtfLteFormatter extends Formatter {

    private final FormatterUtil formatterUtil = getFormatterType().getFormatterUtil();
    /**
     * This formatter has its own CtfCommonFormatter instance, separate from the one in
     * CtfFormatter.
     */
    private final CtfCommonFormatter ctfCommonFormatter = new CtfCommonFormatter(getFormatterType());

    public CtfLteFormatter(final FormatterType formatterType) {
        super(formatterType);
    }

    @Override
    public void format(final IMessageContext context, final IMessage message, final StringBuilder strBuilder) {
        final ILayer ctfLayer = ctfCommonFormatter.getCtfLayer(message);

        // The context may be null here; the hostname and CPU parts check for that and are then
        // skipped.
        final CtfContext ctfContext = context.get("ctfContext", CtfContext.class);

        // getCtfLayer returns null when there is no CTF or TRI layer, so such a message fails at
        // this call.
        final IField traceType = ctfLayer.getField(0);

        getFormatterType().getTimeFormatter().formatTime(context.getNanoseconds(), 0L, 0L, context, strBuilder);
        formatHostname(ctfContext, strBuilder);
        formatCpuId(ctfContext, strBuilder);
        formatProcess(traceType, strBuilder);
        formatFileAndLine(ctfLayer, strBuilder);
        formatTraceGroup(traceType, strBuilder);
        formatMessage(ctfLayer, strBuilder);
        ctfCommonFormatter.formatPayload(ctfLayer, strBuilder);
        formatterUtil.formatParsingErrors(ctfLayer, strBuilder);

    }

    private void formatHostname(final CtfContext ctfContext, final StringBuilder strBuilder) {
        if (ctfContext != null) {
            strBuilder.append(" ");
            strBuilder.append(ctfContext.getHostname());
        }
    }

    private void formatCpuId(final CtfContext ctfContext, final StringBuilder strBuilder) {
        if (ctfContext != null) {
            // A CPU id of 3 prints as " cpu3", right after the hostname.
            strBuilder.append(" cpu");
            strBuilder.append(ctfContext.getCpuId());
        }
    }

    private void formatProcess(final IField traceType, final StringBuilder strBuilder) {
        if (traceType != null) {
            IField field;
            // The first field found wins, and it is appended after a slash with no space, giving
            // output such as "host cpu3/proc".
            field = traceType.getField("processAndObjIf");
            if (field != null) {
                strBuilder.append('/');
                strBuilder.append(field.getValue(String.class));
            } else {
                field = traceType.getField("obj");
                if (field != null) {
                    strBuilder.append('/');
                    strBuilder.append(field.getValue(String.class));
                } else {
                    field = traceType.getField("process");
                    if (field != null) {
                        strBuilder.append('/');
                        strBuilder.append(field.getValue(String.class));
                    }
                }
            }
        }
    }

    private void formatFileAndLine(final ILayer layer, final StringBuilder strBuilder) {
        // A null result means the field is absent or unusable, and the next fallback is tried.
        final String fileAndLine = formatterUtil.getFieldNonEmptyStringValue(layer, "fileAndLine");
        if (fileAndLine != null) {
            strBuilder.append(" ");
            strBuilder.append(fileAndLine);
        } else {
            final String file = formatterUtil.getFieldNonEmptyStringValue(layer, "file");
            final String line = formatterUtil.getFieldNonEmptyStringValue(layer, "line");
            // File and line are printed as "file:line" only when both are present; if either is
            // missing, src is used instead.
            if (file != null && line != null) {
                strBuilder.append(" ");
                strBuilder.append(file).append(":").append(line);
            } else {
                final String src = formatterUtil.getFieldNonEmptyStringValue(layer, "src");
                if (src != null) {
                    strBuilder.append(" ");
                    strBuilder.append(src);
                }
            }
        }
    }

    private void formatTraceGroup(final IField traceType, final StringBuilder strBuilder) {
        if (traceType != null) {
            // The name is split on ':' and only the last piece is printed, so "obj:type:INFO"
            // gives " INFO" and a name without a colon prints nothing.
            final String[] objAndTypeArray = traceType.getName().split(":");
            if (objAndTypeArray.length > 1) {
                strBuilder.append(" ");
                strBuilder.append(objAndTypeArray[objAndTypeArray.length - 1]);
            }
        }
    }

    private void formatMessage(final ILayer layer, final StringBuilder strBuilder) {
        final String message = formatterUtil.getFieldNonEmptyStringValue(layer, "msg");
        if (message != null) {
            // The colon is attached directly to the previous part with no space, for example
            // "INFO:text".
            strBuilder.append(":");
            strBuilder.append(message);
        }
    }
}
