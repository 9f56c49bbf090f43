/*
 * Stand-in for the decoding framework's 3GPP release version (not the real library): the version
 * of the 3GPP specifications that protocols are decoded by, e.g. "15.2.1".
 */
package com.ericsson.jango.core.util;

import java.util.regex.Pattern;

public final class Version3gpp {

    /** Used when no version is given: 15.3 or later. */
    private static final String DEFAULT_VERSION = "15.3.0";
    private static final Pattern VERSION = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){0,2}");

    private final String version;

    private Version3gpp(String version) {
        this.version = version;
    }

    /**
     * @param version "major[.minor[.patch]]", e.g. "15.2.1"; null or empty gives the default version
     * @throws Invalid3gppVersionException when the text is not such a version
     */
    public static Version3gpp get3gppVersion(String version) throws Invalid3gppVersionException {
        if (version == null || version.trim().isEmpty()) {
            return new Version3gpp(DEFAULT_VERSION);
        }
        String text = version.trim();
        if (!VERSION.matcher(text).matches()) {
            throw new Invalid3gppVersionException("Invalid 3GPP version: " + version + " (expected e.g. 15.2.1)");
        }
        String[] parts = (text + ".0.0").split("\\.");
        return new Version3gpp(Integer.parseInt(parts[0]) + "." + Integer.parseInt(parts[1]) + "." + Integer.parseInt(parts[2]));
    }

    /** The version as "major.minor.patch". */
    @Override
    public String toString() {
        return version;
    }
}
