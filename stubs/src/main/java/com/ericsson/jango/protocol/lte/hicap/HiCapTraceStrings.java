/*
 * Stand-in for the decoding framework's HiCap decoding of trace strings (not the real library): a
 * trace header whose string list version is loaded and holds its producer's string id gets the
 * field "traceString", the string's printf text with the header's argument bytes filled in.
 */
package com.ericsson.jango.protocol.lte.hicap;

import com.ericsson.jango.core.message.Field;
import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.protocol.common.translation.TranslationFactory;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;
import com.ericsson.jango.protocol.lte.hicap.formatter.BbTraceStructureFactory;
import com.ericsson.jango.protocol.lte.hicap.formatter.ParsingStringException;

import java.util.regex.Pattern;

public final class HiCapTraceStrings {

    /** The headers that carry a string id: of trace type 1, and of trace types 2 and 3. */
    private static final Pattern TRACE_HEADERS = Pattern.compile("traceHeader|traceBusHeader|traceBusWhHeader");
    private static final BbTraceStructureFactory FACTORY = new BbTraceStructureFactory();

    private HiCapTraceStrings() {
    }

    /**
     * Adds the trace strings to the message's HiCap layers. A string that is not printf text of the
     * known kinds is added as written.
     */
    public static void decode(IMessage message) {
        for (ILayer hiCap : message.getLayers("HiCap")) {
            // the common header's fields, which a record may leave out
            IField version = hiCap.getFieldRecursive("stringListVersion");
            IField producer = hiCap.getFieldRecursive("producerId");
            if (version == null || producer == null) {
                continue;
            }
            int producerId = producer.getValue(int.class);
            TranslationMap stringList = TranslationFactory.getBasebandTraceSpecification(version.getValue(long.class), producerId);
            if (stringList == null) {
                continue;
            }
            for (IField traceHeader : hiCap.getFieldsRegex(TRACE_HEADERS)) {
                IField stringId = traceHeader.getField("stringId");
                String text = stringId == null ? null : stringList.getString(producerId, stringId.getValue(Integer.class));
                if (text != null) {
                    IField arguments = traceHeader.getField("arguments");
                    ((Field) traceHeader).addChild(new Field("traceString", "string",
                            traceString(text, producerId, stringList, arguments == null ? new byte[0] : arguments.getBytes())));
                }
            }
        }
    }

    private static String traceString(String text, int producerId, TranslationMap stringList, byte[] arguments) {
        try {
            return FACTORY.createTraceStructure(text, producerId, stringList).format(arguments);
        } catch (ParsingStringException e) {
            return text;
        }
    }
}
