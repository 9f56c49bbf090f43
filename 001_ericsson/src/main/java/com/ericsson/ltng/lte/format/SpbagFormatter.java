/*
 * Builds a header line for an SPBAG layer: the cppTime field is printed as a bracketed timestamp
 * through the TimeFormatter of the FormatterType, and then the field tree of an SPBAG sublayer is
 * flattened into text. Leaf values are written as integers, each followed by a comma. A nested
 * group whose name holds a "-ccsSp…" or "-dcsSp…" token ending in a space is prefixed with that
 * token and a colon.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpbagFormatter extends Formatter {
    // extracts the subsystem name (-((c|d)csSp\S+) ), e.g. "-dcsSpcomappl SET"
    // -> "dcsSpcomappl" is matched
    private static final Pattern NAME_PATTERN = Pattern.compile("-((c|d)csSp\\S+) ");
    
    public SpbagFormatter(FormatterType formatterType) {
        super(formatterType);
    }

    @Override
    void setProperty(String property, Object value) { }

    @Override
    public void format(IMessageContext context, IMessage message,
                       StringBuilder out) { }
    
    /**
     * The timestamp is appended first, so the IE text always follows the closing bracket; a
     * cppTime of zero or less gives the placeholder date, since no context is passed for a
     * fallback.
     */
    public void printSpbagHeader(ILayer spbagLayer, StringBuilder strBuilder) {
        long milliseconds =  spbagLayer.getField("cppTime").getValue(long.class);
        getFormatterType().getTimeFormatter().formatTimeMilliseconds(milliseconds, strBuilder);
        // The IE text is collected in a separate builder and only then appended to the caller's
        // builder.
        StringBuilder traceStringItems = new StringBuilder();
        strBuilder.append(getIeString(spbagLayer, traceStringItems).toString());
    }

    private StringBuilder getIeString(ILayer spbagLayer, StringBuilder strBuilder) {
        IField ieSequence = null;
        // Only the first sublayer named SPBAG that has at least one field is used, and its first
        // field is taken as the root of the IE tree.
        for (int i = 0; i < spbagLayer.getSubLayers().size(); i++) {
            if ("SPBAG".equals(spbagLayer.getSubLayers().get(i).getName()) && !spbagLayer.getSubLayers().get(i).getFields().isEmpty()) {
                ieSequence = spbagLayer.getSubLayers().get(i).getField(0);
                break;
            }
        }
        if (ieSequence != null) {
            String label = "";
            getSubIeString(ieSequence, strBuilder, label);
        }
        else {
            // Without such a sublayer, this marker takes the place of all IE values.
            strBuilder.append("parsing error!");
        }
        return strBuilder;
    }

    private void getSubIeString(IField ieSequence, StringBuilder strBuilder,
                                String label) {
        if (ieSequence.hasChildren()) {
            for (int i = 0; i < ieSequence.getChildren().size(); i++) {
                IField elem = ieSequence.getChildren().get(i);
                // Leaves keep a trailing comma, so a group with leaves 1 and 2 gives "1,2," and
                // the last comma stays in the output.
                if (!elem.hasChildren()) {
                    strBuilder.append(elem.getValue(Integer.class) + "" +
                                      ',');
                } else {
                    // find() searches anywhere in the name, so a group named "x -dcsSpcomappl SET"
                    // writes "dcsSpcomappl:" before its contents; a group without a match adds no
                    // prefix but is still descended into.
                    Matcher nameMatcher = NAME_PATTERN.matcher(elem.getName());
                    if (nameMatcher.find()) {
                        label = nameMatcher.group(1) + ":";
                        strBuilder.append(label);
                    }
                    getSubIeString(elem, strBuilder, label);
                }
            }
        }
    }

}
