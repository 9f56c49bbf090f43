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

    /** Flags, width, precision, length and conversion of a placeholder, after its '%'. */
    private static final Pattern PLACEHOLDER = Pattern.compile("[-+ #0]*\\d*(?:\\.\\d+)?(hh|h|ll|l|L|z|j|t)?([diouxXcspfeEgGaA])");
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
        Matcher placeholder = PLACEHOLDER.matcher(traceFormatString);
        int index = traceFormatString.indexOf('%');
        while (index >= 0) {
            if (traceFormatString.startsWith("%%", index)) {
                index = traceFormatString.indexOf('%', index + 2);
                continue;
            }
            placeholder.region(index + 1, traceFormatString.length());
            if (!placeholder.lookingAt()) {
                throw new ParsingStringException("Unsupported placeholder at position " + index + " in: " + traceFormatString);
            }
            Matcher name = NAME.matcher(traceFormatString.substring(0, index));
            String parameter = name.find() ? name.group(1) : "param" + (names.size() + 1);
            names.add(names.contains(parameter) ? parameter + "_" + (names.size() + 1) : parameter);
            kinds.add(("ll".equals(placeholder.group(1)) ? "ll" : "") + placeholder.group(2));
            index = traceFormatString.indexOf('%', placeholder.end());
        }
        return new BbTraceStructure(names, kinds);
    }
}
