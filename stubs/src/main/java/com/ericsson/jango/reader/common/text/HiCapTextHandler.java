/*
 * Stand-in for the decoding framework's HiCap text log handling (not the real library): only the
 * header pattern. It finds the producer part "EMCA<producer id>/" of a HiCap header line, as the
 * program prints it before a hex dump, e.g. "[2024-05-01 10:00:00.123456] duId:1 EMCA5/3 2 ...".
 */
package com.ericsson.jango.reader.common.text;

import java.util.regex.Pattern;

public final class HiCapTextHandler {

    public static final Pattern PATTERN_HICAP = Pattern.compile("EMCA\\d+/");

    private HiCapTextHandler() {
    }
}
