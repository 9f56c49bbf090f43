/*
 * Stand-in for the decoding framework's CPP text log handling (not the real library): only the time
 * stamp pattern. It finds the bracketed time that starts a CPP trace line, as the program prints it
 * before a hex dump: "[2024-05-01 10:00:00.123]", for times before 1971 "[10:00:00.123]", and
 * without a time "[xxxx-xx-xx xx:xx:xx.xxx]".
 */
package com.ericsson.jango.reader.common.text;

import java.util.regex.Pattern;

public final class CppTextHandler {

    public static final Pattern PATTERN_TIME = Pattern.compile(
            "\\[(?:[\\dx]{4}-[\\dx]{2}-[\\dx]{2} )?[\\dx]{2}:[\\dx]{2}:[\\dx]{2}\\.[\\dx]{3,9}\\]");

    private CppTextHandler() {
    }
}
