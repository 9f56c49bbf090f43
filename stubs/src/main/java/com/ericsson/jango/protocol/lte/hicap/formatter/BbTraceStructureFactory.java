/*
 * Stand-in for the decoding framework's baseband trace formatting (not the real library): reads the
 * printf-style placeholders of a trace format string into a BbTraceStructure.
 */
package com.ericsson.jango.protocol.lte.hicap.formatter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BbTraceStructureFactory {

    /** Flags, width and precision; length; conversion of a placeholder, after its '%'. */
    private static final Pattern PLACEHOLDER = Pattern.compile("([-+ #0]*\\d*(?:\\.\\d+)?)(hh|h|ll|l|L|z|j|t)?([diouxXcspfeEgGaA])");
    /** A name written just before a placeholder, e.g. "rnti=" or "cell: ". */
    private static final Pattern NAME = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)\\s*[=:]\\s*$");

    /**
     * Each placeholder (%d, %i, %u, %o, %x, %X, %p, %c, %s, %f, %e, %g, %a, with optional flags,
     * width, precision and length) becomes a parameter, named by the word before it when that ends
     * in '=' or ':' (e.g. "rnti=%u" gives "rnti"), else "param1", "param2", ...; "%%" is a plain '%'.
     *
     * @param translationMap the baseband trace specification the string comes from; not needed to
     *        read the arguments
     * @throws ParsingStringException when the string is missing or has a placeholder of another kind
     */
    public BbTraceStructure createTraceStructure(String traceFormatString, int producerId, Object translationMap)
            throws ParsingStringException {
        if (traceFormatString == null) {
            throw new ParsingStringException("No trace format string for producer " + producerId);
        }
        List<String> names = new ArrayList<>();
        List<String> kinds = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        List<String> placeholders = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        Matcher placeholder = PLACEHOLDER.matcher(traceFormatString);
        int start = 0;
        int index = traceFormatString.indexOf('%');
        while (index >= 0) {
            text.append(traceFormatString, start, index);
            if (traceFormatString.startsWith("%%", index)) {
                text.append('%');
                start = index + 2;
                index = traceFormatString.indexOf('%', start);
                continue;
            }
            placeholder.region(index + 1, traceFormatString.length());
            if (!placeholder.lookingAt()) {
                throw new ParsingStringException("Unsupported placeholder at position " + index + " in: " + traceFormatString);
            }
            Matcher name = NAME.matcher(traceFormatString.substring(0, index));
            String parameter = name.find() ? name.group(1) : "param" + (names.size() + 1);
            names.add(names.contains(parameter) ? parameter + "_" + (names.size() + 1) : parameter);
            kinds.add(("ll".equals(placeholder.group(2)) ? "ll" : "") + placeholder.group(3));
            placeholders.add("%" + placeholder.group(1) + placeholder.group(3));
            texts.add(text.toString());
            text.setLength(0);
            start = placeholder.end();
            index = traceFormatString.indexOf('%', start);
        }
        texts.add(text.append(traceFormatString.substring(start)).toString());
        int tracePoint = traceFormatString.indexOf("<!");
        int tracePointEnd = traceFormatString.indexOf("!>", tracePoint);
        String traceId = tracePoint >= 0 && tracePointEnd > tracePoint ? traceFormatString.substring(tracePoint + 2, tracePointEnd) : traceFormatString;
        return new BbTraceStructure(names, kinds, texts, placeholders, traceId);
    }
}
