/*
 * Builds a header record for one trace message from its trace header, DU id field, producer id and
 * translation map, then renders that record as one text line. parseHiCapHeader fills a
 * HiCapHeaderData and formatHiCapHeader reads it back, and both consult the two flags
 * printSequenceNumber and extendedStrid. The flags should therefore be set through their setters
 * before parsing and left unchanged until the matching format call. Trace group and trace object
 * names come from the translation map and fall back to their decimal ids when no entry exists.
 */
package com.ericsson.ltng.lte.format.hicap;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.StridItem;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;
import com.ericsson.jango.protocol.lte.hicap.formatter.BfnFormatter;
import com.ericsson.ltng.lte.format.FormatterType;
import com.ericsson.ltng.lte.format.FormatterUtil;

import java.util.Objects;

public class HiCapHeaderFormatter
{

    private final FormatterType formatterType;
    private final FormatterUtil formatterUtil;
    /**
     * Both flags start false; a record parsed with a flag off but formatted with it on prints
     * defaults, such as "seq:0", or omits the file and line number.
     */
    private boolean printSequenceNumber = false;
    private boolean extendedStrid = false;

    public HiCapHeaderData parseHiCapHeader(final IField traceHeader, final int sequenceNumber, final IField duIdField,
            final int producerId,
            final TranslationMap traceSpec, final IMessageContext context)
    {

        final HiCapHeaderData hiCapHeaderData = new HiCapHeaderData();
        // The address is stored even when null, but a null address skips the time and BFN steps,
        // leaving both fields null.
        final String srcAddress = formatterUtil.formatSrcAddress(context.getSrcAddress());
        hiCapHeaderData.setSrcHostAddress(srcAddress);
        if (Objects.nonNull(srcAddress))
        {
            /** Time field **/
            final IField utcTime = Objects.nonNull(traceHeader) ? traceHeader.getField("utcTimeMicroseconds") : null;
            // A missing header or a missing utcTimeMicroseconds field formats time 0 rather than
            // leaving the time empty.
            final long utcTimeMicroseconds =
                    Objects.nonNull(utcTime) ? utcTime.getValue(long.class).longValue() : 0;
            final String timeMicroseconds = formatterType.getTimeFormatter().formatTimeMicroseconds(utcTimeMicroseconds);
            hiCapHeaderData.setTimeMicroseconds(timeMicroseconds);

            /** BFN **/
            final IField bfnField = Objects.nonNull(traceHeader) ? traceHeader.getField("bfn") : null;
            if (Objects.nonNull(bfnField))
            {
                hiCapHeaderData.setBfn(BfnFormatter.format(bfnField));
            }
        }

        if (Objects.nonNull(duIdField))
        {
            // duId stays null when the field is absent, and formatHiCapHeader uses that null to
            // drop the "duId:" token.
            hiCapHeaderData.setDuId(duIdField.getValue(int.class));
        }

        if (printSequenceNumber)
        {
            // With the flag off, sequenceNumber keeps its default 0.
            hiCapHeaderData.setSequenceNumber(sequenceNumber);
        }

        /** producer id **/
        hiCapHeaderData.setProducerId(producerId);

        /** Trace group **/
        int traceGroupId = 0;
        int traceId = 0;
        if (Objects.nonNull(traceHeader))
        {
            // A non-null header must carry traceGroup and traceId fields, because both are read
            // without a null check.
            traceGroupId = traceHeader.getField("traceGroup").getValue(int.class);
            traceId = traceHeader.getField("traceId").getValue(int.class);
        }

        // With no header both ids stay 0, so the group and object both become "0".
        final String traceGroup = getTraceGroup(traceHeader, traceSpec, traceGroupId);
        final String traceObject = getTraceObject(traceHeader, traceSpec, traceId);
        hiCapHeaderData.setTraceGroup(traceGroup);
        hiCapHeaderData.setTraceObject(traceObject);

        /** STRID **/
        final IField stringId = getFieldStringId(traceHeader);
        if (Objects.nonNull(stringId) && Objects.nonNull(traceSpec))
        {
            // The STRID entry is keyed by string id and producer id; no match leaves uTraceId,
            // level, file and lineNo null, and the formatter then omits them.
            final StridItem stridItem = traceSpec.getStridItem(stringId.getValue(int.class), producerId);
            if (Objects.nonNull(stridItem))
            {
                hiCapHeaderData.setUTraceId(stridItem.getUtraceId());
                hiCapHeaderData.setLevel(stridItem.getLevel());

                if (extendedStrid)
                {
                    hiCapHeaderData.setFile(stridItem.getFile());
                    hiCapHeaderData.setLineNo(stridItem.getLineno());
                }
            }
        }
        return hiCapHeaderData;
    }

    /**
     * Resolves the trace id through the translation map, or falls back to its decimal text, e.g.
     * id 7 with no entry gives "7"; a missing header also takes the fallback, so the placeholder
     * id 0 is never looked up.
     */
    private static String getTraceObject(final IField traceHeader, final TranslationMap traceSpec, final int traceId)
    {

        String traceObject;
        if (!Objects.isNull(traceSpec) && !Objects.isNull(traceHeader))
        {
            traceObject = traceSpec.getTraceObject(traceId);
            if (Objects.isNull(traceObject))
            {
                traceObject = Integer.toString(traceId);
            }
        }
        else
        {
            traceObject = Integer.toString(traceId);
        }

        return traceObject;
    }

    /**
     * Mirrors getTraceObject for the group id: a map entry if both map and header exist, otherwise
     * the id as decimal text.
     */
    private static String getTraceGroup(final IField traceHeader, final TranslationMap traceSpec, final int traceGroupId)
    {

        String traceGroup;
        if (!Objects.isNull(traceSpec) && !Objects.isNull(traceHeader))
        {
            traceGroup = traceSpec.getTraceGroup(traceGroupId);
            if (Objects.isNull(traceGroup))
            {
                traceGroup = Integer.toString(traceGroupId);
            }
        }
        else
        {
            traceGroup = Integer.toString(traceGroupId);
        }

        return traceGroup;
    }

    private static IField getFieldStringId(final IField traceHeader)
    {

        IField stringId = null;
        if (Objects.nonNull(traceHeader))
        {
            stringId = traceHeader.getField("stringId");
        }
        return stringId;
    }

    /**
     * Address and time are joined with no separator, and a null value is appended as the text
     * "null"; e.g. address A, time T, BFN B, duId 2, producer 5, object obj, group grp, uTraceId
     * U, level L gives "AT B duId:2 EMCA5/obj grp U L".
     */
    public String formatHiCapHeader(final HiCapHeaderData hiCapHeaderData)
    {

        final StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(hiCapHeaderData.getSrcHostAddress())
                .append(hiCapHeaderData.getTimeMicroseconds())
                .append(" ");

        final String bfn = hiCapHeaderData.getBfn();
        if (Objects.nonNull(bfn))
        {
            strBuilder.append(bfn).append(" ");
        }

        final Integer duId = hiCapHeaderData.getDuId();
        if (Objects.nonNull(duId))
        {
            strBuilder.append("duId:").append(duId).append(" ");
        }

        final int sequenceNumber = hiCapHeaderData.getSequenceNumber();
        if (printSequenceNumber)
        {
            strBuilder.append("seq:").append(sequenceNumber).append(" ");
        }

        // The producer id follows "EMCA" directly, e.g. producer 5 gives "EMCA5/", then the trace
        // object.
        strBuilder.append("EMCA").append(hiCapHeaderData.getProducerId()).append("/");
        final String traceObject = hiCapHeaderData.getTraceObject();
        final String traceGroup = hiCapHeaderData.getTraceGroup();
        strBuilder.append(traceObject)
                .append(" ")
                .append(traceGroup);

        final String uTraceId = hiCapHeaderData.getUTraceId();
        hiCapHeaderData.setUTraceId(uTraceId);
        strBuilder.append(printFormatterField(uTraceId, " "));

        final String level = hiCapHeaderData.getLevel();
        hiCapHeaderData.setLevel(level);
        strBuilder.append(printFormatterField(level, " "));

        // The file is preceded by a space and the line number by a colon, e.g. " f.c:42".
        if (extendedStrid)
        {
            strBuilder.append(printFormatterField(hiCapHeaderData.getFile(), " "));
            strBuilder.append(printFormatterField(hiCapHeaderData.getLineNo(), ":"));
        }

        return strBuilder.toString();
    }

    /**
     * Returns the delimiter followed by the value, or an empty string for a null value, so absent
     * optional fields leave no stray separator.
     */
    private static String printFormatterField(final String fieldType, final String delimiter)
    {

        final StringBuilder builder = new StringBuilder();
        if (Objects.nonNull(fieldType))
        {
            builder.append(delimiter).append(fieldType);
        }

        return builder.toString();
    }

    /**
     * formatterType supplies the time formatter used in parsing, and formatterUtil formats the
     * source address.
     */
    public HiCapHeaderFormatter(final FormatterType formatterType, final FormatterUtil formatterUtil)
    {

        this.formatterType = formatterType;
        this.formatterUtil = formatterUtil;
    }

    public void setPrintSequenceNumber(final boolean printSequenceNumber)
    {

        this.printSequenceNumber = printSequenceNumber;
    }

    public void setExtendedStrid(final boolean extendedStrid)
    {

        this.extendedStrid = extendedStrid;
    }
}
