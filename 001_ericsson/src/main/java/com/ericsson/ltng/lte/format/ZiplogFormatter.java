/*
 * Builds a one-line header for a Ziplog layer from its seqNbr, dsp, bfn, info and msg fields and
 * the context's microseconds. It then appends an optional signal field and every sublayer. The
 * sequence number and dsp are padded to fixed widths so that consecutive lines align.
 * FormatterUtil, taken from the shared FormatterType, renders the signal field and the payloads.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.protocol.lte.hicap.formatter.BfnFormatter;

public class ZiplogFormatter extends Formatter {
    
    private static final int ZIPLOG_SIGNAL_INDEX = 7;
    private static final int SEQNBR_FIELD_LENGTH = 7;

    private final FormatterUtil formatterUtil;

    public ZiplogFormatter(FormatterType formatterType) {
        super(formatterType);
        formatterUtil = getFormatterType().getFormatterUtil();
    }

    @Override
    public void format(IMessageContext context, IMessage message, 
                       StringBuilder strBuilder) {
        ILayer ziplog = message.getLayer("Ziplog");

        int seqNbr = ziplog.getField("seqNbr").getValue(int.class);
        // A sequence number of -1 omits this bracket; other numbers are right-aligned in seven
        // characters, so 42 becomes "[     42]", and longer numbers are written unpadded.
        if (seqNbr != -1) {
            strBuilder.append("[");
            String s = Integer.toString(seqNbr);
            int padCount = SEQNBR_FIELD_LENGTH - s.length();
            for (int i = 0; i < padCount; i++) {
                strBuilder.append(" ");
            }
            strBuilder.append(s);
            strBuilder.append("]");
        }

        int dsp = ziplog.getField("dsp").getValue(int.class);
        strBuilder.append("[");
        // Values below 10 get one leading space, so 3 prints as "[ 3]"; negative values get the
        // space too.
        if (dsp < 10) {
            strBuilder.append(" ");
        }
        strBuilder.append(dsp);
        strBuilder.append("]");

        IField bfn = ziplog.getField("bfn");
        String info = ziplog.getField("info").getValue(String.class);
        String msg = ziplog.getField("msg").getValue(String.class);
        
        strBuilder.append("[");
        strBuilder.append(BfnFormatter.format(bfn));
        strBuilder.append(", ");
        // The context is dereferenced here, so it must not be null.
        strBuilder.append(context.getMicroseconds());
        strBuilder.append("]:");
        strBuilder.append(info);
        strBuilder.append(":");
        strBuilder.append(msg);

        // The field at index 7 exists only when the layer has more than seven fields, and it is
        // appended directly after msg with no separator.
        if (ziplog.getFields().size() > ZIPLOG_SIGNAL_INDEX) {
            formatterUtil.formatField(ziplog.getFields().get(ZIPLOG_SIGNAL_INDEX), strBuilder);
        }

        // Each sublayer starts on a new line.
        for (ILayer payload : ziplog.getSubLayers()) {
            strBuilder.append(FormatterUtil.NEWLINE);
            formatterUtil.formatLayer(payload, strBuilder);
        }
    }

}
