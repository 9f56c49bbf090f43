/*
 * Formats the Struct layer of a message through the shared FormatterUtil and appends the layer's
 * parsing errors in both branches.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

public class StructFormatter extends Formatter {
    
    private final FormatterUtil formatterUtil;
   
    public StructFormatter(FormatterType formatterType) {
        super(formatterType);
        this.formatterUtil = formatterType.getFormatterUtil();
    }

    @Override
    public void format(IMessageContext context, IMessage message, StringBuilder strBuilder) {
        ILayer struct = message.getLayer("Struct");
        int fieldCount = struct.getFields().size();
        // An empty Struct layer produces no output at all, not even parsing errors.
        if (fieldCount == 0) {
            return;
        }
        // If the first field has a child named data, the fixed notice is written instead of the
        // layer contents.
        if (struct.getField(0).getField("data") == null) {
            formatterUtil.formatLayer(struct, strBuilder);
            formatterUtil.formatParsingErrors(struct, strBuilder);
        } else {
            strBuilder.append("Struct not found in interface model");
            formatterUtil.formatParsingErrors(struct, strBuilder);
        }
    }

}
