/*
 * Sends a usage report through the Usage library, but only while the shared static switch is on.
 * Both report methods build a Report with the fixed application type, the current user name, the
 * OS name and the OS version, read from system properties. They add one analyzer entry per name,
 * each paired with the LTNG version. setEnabled changes the switch for every later call in the
 * JVM.
 */
package com.ericsson.ltng.core.usage;

import com.ericsson.lcda.usage2.Usage;
import com.ericsson.lcda.usage2.model.Report;
import com.ericsson.ltng.core.resource.IResource;
import com.ericsson.ltng.core.util.Version;

import java.util.List;
import java.util.stream.Collectors;

public class LtngUsage {

    /**
     * Starts true, so reports are sent unless setEnabled(false) runs first; it is neither volatile
     * nor synchronized.
     */
    private static boolean ENABLED = true;

    private static final String APPLICATION_TYPE = "LTNG";

    public static void setEnabled(boolean enabled) {
        ENABLED = enabled;
    }

    /**
     * Each resource becomes one analyzer entry named by its info type, so an empty list still
     * sends a report that has no analyzers.
     */
    public static void report(final List<IResource> analyzers) {

        if (ENABLED) {

            var reportAnalyzers = analyzers.stream()
                .map(it -> new Report.Analyzer(it.getInfo().getType(), Version.getLtngVersion()))
                .collect(Collectors.toList());

            var report = new Report(
                APPLICATION_TYPE,
                System.getProperty("user.name"),
                System.getProperty("os.name"),
                System.getProperty("os.version"),
                reportAnalyzers);

            Usage.report(report);
        }
    }

    /**
     * Builds the same report as report(List), but with exactly one analyzer entry for the given
     * name.
     */
    public static void reportAnalyzerName(String analyzerName) {
        if (ENABLED) {

            var report = new Report(
                APPLICATION_TYPE,
                System.getProperty("user.name"),
                System.getProperty("os.name"),
                System.getProperty("os.version"),
                List.of(new Report.Analyzer(analyzerName, Version.getLtngVersion())));

            Usage.report(report);
        }
    }

    private LtngUsage() {
    }
}
