/*
 * Turns decoded HiCap layers into text. format takes either the single layer chosen by the
 * context's messageIndex or every HiCap layer, and hands each to processHiCapHeader, which skips
 * fragments without payload and otherwise dispatches on commonHeader.traceType. Each trace type
 * reads the string list version and producer id, fetches a baseband trace specification from
 * TranslationFactory, builds header data through HiCapHeaderFormatter and appends its formatted
 * text. Types 2 and 3 then print the payload through HiCapPayloadFormatter, and types 1 and 3 can
 * print the string ID text through printStrid. setProperty forwards the sequence-number and
 * extended-strid flags to the header formatter.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.jango.protocol.common.translation.TranslationFactory;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;
import com.ericsson.ltng.lte.format.hicap.HiCapHeaderData;
import com.ericsson.ltng.lte.format.hicap.HiCapHeaderFormatter;
import com.ericsson.ltng.lte.format.hicap.HiCapPayloadFormatter;

import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Formatter for formatting HiCap IMessages to Strings.
 */

public class HiCapFormatter extends Formatter {
    private static final Logger log = LoggerFactory.getLogger(HiCapFormatter.class);
    // constants to get property
    private static final String STRING_LIST_VERSION = "stringListVersion";
    private static final String SEQUENCE_NUMBER = "sequenceNumber";
    private static final String HEADER_VERSION = "headerVersion";
    private static final String PRODUCER_ID = "producerId";

    /**
     * Property keys accepted by setProperty; the value passed with either must be a Boolean, since
     * it is cast and unboxed to boolean.
     */
    public static final String SEQUENCE_PROPERTY = "SEQUENCE_PROPERTY";
    public static final String EXTENDED_STRID_PROPERY = "EXTENDED_STRID_PROPERY";
    private static final String TRACE_BUS_HEADER = "traceBusHeader";
    private static final String TRACES = "traces";
    /**
     * Written to standard error, followed by the string ID, when a string-ID trace header lacks
     * its arguments field.
     */
    private static final String ERROR_MESSAGE = "Error! Mandatory \"arguments\" field is missing in the traceHeader for String ID: ";

    private final FormatterUtil formatterUtil;
    private final HiCapPayloadFormatter payloadFormatter;
    private final HiCapHeaderFormatter headerFormatter;


    /**
     * Creates a new hicap formatter for a trace based on property values.
     *
     * @param formatterType - the type of formatter.
     */
    public HiCapFormatter(FormatterType formatterType) {
        super(formatterType);
        payloadFormatter = new HiCapPayloadFormatter(formatterType);
        // formatterUtil must be assigned before headerFormatter is built, because it is passed
        // into the HiCapHeaderFormatter constructor.
        formatterUtil = getFormatterType().getFormatterUtil();
        headerFormatter = new HiCapHeaderFormatter(formatterType, formatterUtil);
    }

    /**
     * Format the HiCap message.
     *
     * @param message - the decoded HiCap hicapMessage.
     */

    @Override
    public void format(IMessageContext context, IMessage message, StringBuilder strBuilder) {
        boolean first = true;
        // With a messageIndex in the context, only that HiCap layer is formatted, and the index
        // must lie within the list of HiCap layers. Its parsing errors are printed even when
        // processHiCapHeader skips the layer as a payload-less fragment.
        if (context.contains(FormatterUtil.MESSAGE_INDEX)) {
            ILayer layer = message.getLayers("HiCap").get(context.get(FormatterUtil.MESSAGE_INDEX, int.class));
            processHiCapHeader(layer, context, strBuilder);
            formatterUtil.formatParsingErrors(layer, strBuilder);
        } else {
            // contentAdded records whether the previous layer printed anything, and the separator
            // newline is added before a layer only in that case. Example with layers A printed, B
            // skipped and C printed: a newline is appended before B, B adds nothing and sets
            // contentAdded false, so C follows that same newline and the output is A, NEWLINE, C.
            boolean contentAdded = false;
            for (ILayer layer : message.getLayers("HiCap")) {
                if (first) {
                    first = false;
                } else if (contentAdded) {
                    strBuilder.append(FormatterUtil.NEWLINE);
                }
                contentAdded = processHiCapHeader(layer, context, strBuilder);
                if (contentAdded) {
                    formatterUtil.formatParsingErrors(layer, strBuilder);
                }
            }
        }
    }

    /**
     * Set formatter properties.
     *
     * @param property - the property to apply.
     * @param value    - the value to set.
     */
    @Override
    public void setProperty(final String property, final Object value) {
        // The two checks are independent, and any other property name is ignored.
        if (SEQUENCE_PROPERTY.equals(property)) {
            boolean printSequenceNumber = (boolean) value;
            headerFormatter.setPrintSequenceNumber(printSequenceNumber);
        }
        if (EXTENDED_STRID_PROPERY.equals(property)) {
            boolean extendedStrid = (boolean) value;
            headerFormatter.setExtendedStrid(extendedStrid);
        }
    }

    /**
     * Default overload: the payload of trace type 3 is printed.
     */
    public boolean processHiCapHeader(ILayer layer, IMessageContext context, StringBuilder strBuilder) {
        return processHiCapHeader(layer, context, strBuilder, true);
    }

    /**
     * builds the hicapheader
     *
     * @param layer                  - the HiCap layer
     * @param context                - the message context
     * @param strBuilder             - the buffer to receive the formatted header
     * @param printTraceType3Payload - whether the payload of trace type 3 is printed
     * @return false if the layer is a fragment without payload, otherwise true
     */
    public boolean processHiCapHeader(ILayer layer, IMessageContext context, StringBuilder strBuilder, boolean printTraceType3Payload) {
        IField commonHeader = layer.getField("commonHeader");
        int totalNoFragments = commonHeader.getField("totalNoFragments").getValue(int.class);
        // Fragmented messages are printed only from fragments carrying payload. For example,
        // totalNoFragments 3 with no payload returns false and appends nothing; with 0 or 1
        // fragments the layer is always formatted.
        if (totalNoFragments > 1 && !layer.hasPayload()) {
            return false;
        }

        int traceType = commonHeader.getField("traceType").getValue(int.class);
        switch (traceType) {
            case 1: {
                printTraceType1(context, strBuilder, commonHeader);
                break;
            }
            case 2: {
                printTraceType2(layer, context, strBuilder, commonHeader);
                break;
            }
            case 3: {
                printTraceType3(layer, context, strBuilder, printTraceType3Payload, commonHeader);
                break;
            }
            // Any traceType other than 1, 2 or 3 gets a header built from the common header alone;
            // the null first argument means no trace header is parsed.
            default: {
                long stringListVersion = commonHeader.getField(STRING_LIST_VERSION).getValue(long.class);
                int producerId = commonHeader.getField(PRODUCER_ID).getValue(int.class);
                TranslationMap traceSpec = TranslationFactory.getBasebandTraceSpecification(stringListVersion, producerId);
                int sequenceNumber = commonHeader.getField(SEQUENCE_NUMBER).getValue(int.class);
                IField duIdField = commonHeader.getField("duId");
                HiCapHeaderData headerData = headerFormatter.parseHiCapHeader(null, sequenceNumber, duIdField, producerId, traceSpec, context);
                strBuilder.append(headerFormatter.formatHiCapHeader(headerData));
                break;
            }

        }

        return true;
    }

    private void printTraceType3(ILayer layer, IMessageContext context, StringBuilder strBuilder, boolean printTraceType3Payload, IField commonHeader) {
        long stringListVersion = commonHeader.getField(STRING_LIST_VERSION).getValue(long.class);
        int producerId = commonHeader.getField(PRODUCER_ID).getValue(int.class);
        TranslationMap traceSpec = TranslationFactory.getBasebandTraceSpecification(stringListVersion, producerId);
        IField traces = commonHeader.getField(TRACES);
        int headerVersion = commonHeader.getField(HEADER_VERSION).getValue(int.class);

        IField traceBusHeader;
        IField stridHeader;
        // Header version 1 nests the trace bus header under ldmTraceHeader and takes the string ID
        // data from its traceBusWhHeader; every other version uses traceBusHeader for both.
        if (headerVersion == 1) {
            traceBusHeader = traces.getField("ldmTraceHeader").getField(TRACE_BUS_HEADER);
            stridHeader = traceBusHeader.getField("traceBusWhHeader");
        } else {
            traceBusHeader = traces.getField(TRACE_BUS_HEADER);
            stridHeader = traceBusHeader;
        }
        IField duIdField = commonHeader.getField("duId");
        int sequenceNumber = commonHeader.getField(SEQUENCE_NUMBER).getValue(int.class);
        HiCapHeaderData headerData = headerFormatter.parseHiCapHeader(traceBusHeader, sequenceNumber, duIdField, producerId, traceSpec, context);
        strBuilder.append(headerFormatter.formatHiCapHeader(headerData));

        // The string ID text is printed only when a strid header exists and the layer has no
        // "Struct" sub-layer.
        if (Objects.nonNull(stridHeader) && !layer.hasLayer("Struct")) { // we want to print the strid but not the context struct
            printStrid(stridHeader, stringListVersion, strBuilder);
        }

        // When printTraceType3Payload is false, only the header and string ID text are written.
        if (printTraceType3Payload) {
            payloadFormatter.printHiCapPayload(layer, stringListVersion, traceSpec, strBuilder);
        }
    }

    /**
     * Chooses the trace bus header in the same way as type 3 but prints no string ID text, and
     * always prints the payload.
     */
    private void printTraceType2(ILayer layer, IMessageContext context, StringBuilder strBuilder, IField commonHeader) {
        long stringListVersion = commonHeader.getField(STRING_LIST_VERSION).getValue(long.class);
        int producerId = commonHeader.getField(PRODUCER_ID).getValue(int.class);
        TranslationMap traceSpec = TranslationFactory.getBasebandTraceSpecification(stringListVersion, producerId);
        IField traces = commonHeader.getField(TRACES);
        int headerVersion = commonHeader.getField(HEADER_VERSION).getValue(int.class);

        IField traceBusHeader;
        if (headerVersion == 1) {
            traceBusHeader = traces.getField("ldmTraceHeader").getField(TRACE_BUS_HEADER);
        } else {
            traceBusHeader = traces.getField(TRACE_BUS_HEADER);
        }
        int sequenceNumber = commonHeader.getField(SEQUENCE_NUMBER).getValue(int.class);
        IField duIdField = commonHeader.getField("duId");
        HiCapHeaderData headerData = headerFormatter.parseHiCapHeader(traceBusHeader, sequenceNumber, duIdField, producerId, traceSpec, context);
        strBuilder.append(headerFormatter.formatHiCapHeader(headerData));
        payloadFormatter.printHiCapPayload(layer, stringListVersion, traceSpec, strBuilder);
    }

    private void printTraceType1(IMessageContext context, StringBuilder strBuilder, IField commonHeader) {
        long stringListVersion = commonHeader.getField(STRING_LIST_VERSION).getValue(long.class);
        int producerId = commonHeader.getField(PRODUCER_ID).getValue(int.class);
        TranslationMap traceSpec = TranslationFactory.getBasebandTraceSpecification(stringListVersion, producerId);
        // A trace header supplied in the context takes precedence over the headers stored in the
        // message.
        IField contextTraceHeader = context.get(FormatterUtil.TRACE_HEADER, IField.class);
        IField duIdField = commonHeader.getField("duId");
        int sequenceNumber = commonHeader.getField(SEQUENCE_NUMBER).getValue(int.class);
        if (Objects.isNull(contextTraceHeader)) { // no trace header in the context - use the headers of the message
            IField traces = commonHeader.getField(TRACES);
            int headerVersion = commonHeader.getField(HEADER_VERSION).getValue(int.class);

            // Each child of traces is an ldm trace header that may hold several traceHeader
            // fields, and all their outputs are joined with NEWLINE. For example, children with 2
            // and 0 trace headers give "h1" NEWLINE "h2" NEWLINE, because the empty inner joiner
            // still adds a delimiter followed by an empty element.
            if (headerVersion == 1) { // output multiple headers
                List<IField> ldmTraceHeaders = traces.getChildren();
                StringJoiner joinedHeaders = new StringJoiner(FormatterUtil.NEWLINE);
                for (IField ldmTraceHeader : ldmTraceHeaders) {
                    joinedHeaders.add(processType1TraceHeader(ldmTraceHeader, sequenceNumber, duIdField, producerId, traceSpec, context, stringListVersion).toString());
                }
                strBuilder.append(joinedHeaders);

            } else { // print single header
                // The StringJoiner is appended through its toString, which is empty when traces
                // has no traceHeader fields.
                strBuilder.append(processType1TraceHeader(traces, sequenceNumber, duIdField, producerId, traceSpec, context, stringListVersion));
            }
        } else { // we extract the strid only from the context trace header
            strBuilder.append(processTrace1Strid(contextTraceHeader, sequenceNumber, duIdField, producerId, traceSpec, context, stringListVersion));
        }
    }


    /**
     * Builds one formatted line per traceHeader child of parent, joined by NEWLINE.
     */
    private StringJoiner processType1TraceHeader(IField parent, int sequenceNumber, IField duIdField, int producerId, TranslationMap traceSpec, IMessageContext context, long stringListVersion) {
        List<IField> traceHeaders = parent.getFields("traceHeader");
        StringJoiner joinedHeaders = new StringJoiner(FormatterUtil.NEWLINE);
        for (IField traceHeader : traceHeaders) {
            joinedHeaders.add(processTrace1Strid(traceHeader, sequenceNumber, duIdField, producerId, traceSpec, context, stringListVersion));
        }
        return joinedHeaders;
    }

    /**
     * The formatted header comes first. It is followed by the first child of "struct" if present,
     * else the "rdr" field, else the resolved string ID text.
     */
    private StringBuilder processTrace1Strid(IField traceHeader, int sequenceNumber, IField duIdField, int producerId, TranslationMap traceSpec, IMessageContext context, long stringListVersion) {
        StringBuilder tmpStrBuilder = new StringBuilder();
        HiCapHeaderData headerData = headerFormatter.parseHiCapHeader(traceHeader, sequenceNumber, duIdField, producerId, traceSpec, context);
        tmpStrBuilder.append(headerFormatter.formatHiCapHeader(headerData));
        if (traceHeader.hasField("struct")) {
            formatterUtil.formatField(traceHeader.getField("struct").getField(0), tmpStrBuilder);
        } else if (traceHeader.hasField("rdr")) {
            formatterUtil.formatField(traceHeader.getField("rdr"), tmpStrBuilder);
        } else { // just print out the string ID lookup packet content
            printStrid(traceHeader, stringListVersion, tmpStrBuilder);
        }
        return tmpStrBuilder;
    }

    //Print the string ID trace content. This may be a printf style text or just bytes - either way we print it out
    private void printStrid(IField traceHeader, long stringListVersion, StringBuilder strBuilder) {

        IField traceStringField = traceHeader.getField("traceString");
        String traceString;
        // A resolved traceString is used as is. Otherwise a fallback is built: for version 7 and
        // ID 42 it reads "String list version 7 not loaded, String ID: 42 data: " followed by the
        // arguments as hex.
        if (Objects.nonNull(traceStringField)) {
            traceString = traceStringField.getValue(String.class);
        } else {
            int stringId = traceHeader.getField("stringId").getValue(int.class);
            StringBuilder traceStringBuilder = new StringBuilder("String list version ");
            traceStringBuilder.append(stringListVersion).append(" not loaded, String ID: ").append(stringId).append(" data: ");

            IField argumentsField = traceHeader.getField("arguments");
            // Without an arguments field, the fallback text still ends at "data: " and the error
            // is only reported on standard error.
            if (Objects.nonNull(argumentsField)) {
                byte[] data = argumentsField.getBytes();
                FormatSupport.writeHexString(data, 0, data.length, traceStringBuilder);
            } else {
                System.err.println(ERROR_MESSAGE + stringId);
            }
            traceString = traceStringBuilder.toString();
        }

        // A single space always separates the string ID text from what precedes it.
        strBuilder.append(FormatterUtil.SPACE).append(traceString);
    }
}
