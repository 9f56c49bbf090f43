/*
 * Appends the text of one trace payload layer to a caller-supplied builder. printHiCapPayload
 * checks sub-layer kinds in a fixed order (Signal, Struct, RDR, a COLI echo recognised by its
 * traceString, then all sub-layers) and stops at the first that applies. Signals go through
 * printSignal, which writes a summary of signal name, number, interface and session reference and
 * then the signal body. Field and layer formatting is delegated to the FormatterUtil taken from
 * the FormatterType at construction.
 */
package com.ericsson.ltng.lte.format.hicap;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;
import com.ericsson.ltng.lte.format.FormatterType;
import com.ericsson.ltng.lte.format.FormatterUtil;

import java.util.Objects;

public class HiCapPayloadFormatter
{

    private final FormatterUtil formatterUtil;

    public HiCapPayloadFormatter(final FormatterType formatterType)
    {

        formatterUtil = formatterType.getFormatterUtil();
    }

    public void printHiCapPayload(final ILayer layer, final long stringListVersion, final TranslationMap traceSpec,
            final StringBuilder strBuilder)
    {

        // A layer without payload appends nothing.
        if (layer.hasPayload())
        {
            final ILayer signal = layer.getLayer("Signal");
            if (Objects.nonNull(signal))
            {
                printSignal(signal, traceSpec, stringListVersion, strBuilder);
                return;
            }

            final ILayer struct = layer.getLayer("Struct");
            if (Objects.nonNull(struct))
            {
                // Only the first field of a Struct layer is formatted.
                formatterUtil.formatField(struct.getField(0), strBuilder);
                return;
            }

            final ILayer rdr = layer.getLayer("RDR");
            if (Objects.nonNull(rdr))
            {
                formatterUtil.formatField(rdr.getField("rdr"), strBuilder);
                return;
            }

            final String traceString = formatterUtil.getFieldNonEmptyStringValue(layer, "traceString");
            // For a COLI echo the raw payload bytes are written after a newline; when no Payload
            // layer exists nothing is appended, yet the method still returns, so the generic
            // sub-layer loop is skipped.
            if ("BBI_TRACE_COLI_ECHO".equals(traceString))
            {
                final ILayer payload = layer.getLayer("Payload");
                if (Objects.nonNull(payload))
                {
                    strBuilder.append(FormatterUtil.NEWLINE);
                    final byte[] data = payload.getBytes();
                    FormatSupport.writeBytesAsString(data, strBuilder);
                }
                return;
            }

            // Fallback: each sub-layer is formatted on its own new line.
            for (final ILayer payload : layer.getSubLayers())
            {
                strBuilder.append(FormatterUtil.NEWLINE);
                formatterUtil.formatLayer(payload, strBuilder);
            }
        }
    }

    /**
     * Requires an interfaceHeader field, which is read without a null check. The name is taken
     * from the translation map by signal number, else from the signal body field's name, else
     * "UNKNOWN" with an explanatory message.
     */
    private void printSignal(final ILayer signal, final TranslationMap traceSpec, final long stringListVersion,
            final StringBuilder strBuilder)
    {

        final IField interfaceHeader = signal.getField("interfaceHeader");

        String interfaceName = "NA";
        final IField interfaceNameField = interfaceHeader.getField("interfaceName");
        if (Objects.nonNull(interfaceNameField))
        {
            interfaceName = interfaceNameField.getValue(String.class);
        }

        long sessionRef = 0;
        final IField sessionRefField = interfaceHeader.getField("sessionRef");
        if (Objects.nonNull(sessionRefField))
        {
            sessionRef = sessionRefField.getValue(long.class);
        }

        int signalNumber = 0;
        String signalName = null;
        final IField signalNumberField = interfaceHeader.getField("signalNumber");
        if (Objects.nonNull(signalNumberField))
        {
            signalNumber = signalNumberField.getValue(int.class);
        }

        if (Objects.nonNull(signalNumberField) && Objects.nonNull(traceSpec))
        {
            signalName = traceSpec.getSignal(signalNumber);
        }

        // The body field is the second field, or the third when the second is planktonHeader; a
        // body named unknownSignal yields no name.
        if (Objects.isNull(signalName) && signal.getFields().size() > 1)
        {
            IField signalField = signal.getFields().get(1);
            if ("planktonHeader".equals(signalField.getName()))
            {
                signalField = signal.getFields().get(2);
            }

            if (!"unknownSignal".equals(signalField.getName()))
            {
                signalName = signalField.getName();
            }
        }

        String message = "";
        if (Objects.isNull(signalName))
        {
            signalName = "UNKNOWN";
            // E.g. version 3 and signal number 12 produce " String list version 3 not loaded or
            // signalNumber 12 is missing in the translation files. ".
            message = " String list version " + stringListVersion + " not loaded or signalNumber " + signalNumber
                    + " is missing in the translation files. ";
        }

        // E.g. name SIG, number 12, interface IF and sessionRef 31 give " : SIG (12) <= IF
        // (sessionRef=0x1f)".
        strBuilder
                .append(" : ")
                .append(signalName).append(" (")
                .append(signalNumber).append(") <= ")
                .append(interfaceName).append(" (sessionRef=0x")
                .append(Long.toHexString(sessionRef)).append(")")
                .append(message);

        // The same body-field choice is repeated for printing; a signal holding only its header
        // prints the summary alone.
        if (signal.getFields().size() > 1)
        {
            IField signalField = signal.getFields().get(1);
            if ("planktonHeader".equals(signalField.getName()))
            {
                signalField = signal.getFields().get(2);
            }

            formatterUtil.formatField(signalField, strBuilder);
        }
    }
}
