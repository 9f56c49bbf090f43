/*
 * Maps protocol names to formatter instances, all built once in the constructor and sharing this
 * object's FormatterUtil and TimeFormatter. getFormatter returns null for an unregistered name.
 * The LinkedHashMap keeps registration order for getFormatters. IUB, CTF and TRI each get a
 * separate CtfFormatter, so a property set on one does not change the others. WCDMAEvent and
 * WCDMA_PMEVENT both use EventWcdmaFormatter.
 */
package com.ericsson.ltng.lte.format;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormatterType {

    private final Map<String, Formatter> formatters = new LinkedHashMap<String, Formatter>();

    /**
     * These initializers run before the constructor body, so the formatters built there, which
     * read getFormatterUtil() in their own field initializers, see non-null utilities.
     */
    private final FormatterUtil formatterUtil = new FormatterUtil();
    private final TimeFormatter timeFormatter = new TimeFormatter();

    public FormatterType() {
        super();
        formatters.put("HiCap", new HiCapFormatter(this));
        formatters.put("CPP", new CppFormatter(this));
        formatters.put("IUB", new CtfFormatter(this));
        formatters.put("CTF", new CtfFormatter(this));
        formatters.put("TRI", new CtfFormatter(this));
        formatters.put("LTEEvent", new EventFormatter(this));
        formatters.put("NrPmEvent", new NrPmEventFormatter(this));
        formatters.put("CTUM", new CtumFormatter(this));
        formatters.put("Ziplog", new ZiplogFormatter(this));
        formatters.put("Text", new TextFormatter(this));
        formatters.put("Struct", new StructFormatter(this));
        formatters.put("RTT", new RttFormatter(this));
        formatters.put("Wavejudge", new WavejudgeFormatter(this));
        formatters.put("WCDMAEvent", new EventWcdmaFormatter(this));
        formatters.put("L3SIM", new L3SimFormatter(this));
        formatters.put("WCDMA_PMEVENT", new EventWcdmaFormatter(this));
        formatters.put("GteTrace", new GteTraceFormatter(this));
    }

    public Formatter getFormatter(final String protocolName) {
        return formatters.get(protocolName);
    }

    /**
     * The live map is returned, so changes through it also change what getFormatter returns.
     */
    public Map<String, Formatter> getFormatters() {
        return formatters;
    }

    public FormatterUtil getFormatterUtil() {
        return formatterUtil;
    }

    public TimeFormatter getTimeFormatter() {
        return timeFormatter;
    }

}
