/* Stand-in for the usage statistics library's report (not the real library). */
package com.ericsson.lcda.usage2.model;

import java.util.List;

/**
 * One usage report: the application, the user and operating system, and the analyzers used.
 */
public class Report {
    private final String applicationType;
    private final String user;
    private final String osName;
    private final String osVersion;
    private final List<Analyzer> analyzers;

    public Report(final String applicationType, final String user, final String osName, final String osVersion, final List<Analyzer> analyzers) {
        this.applicationType = applicationType;
        this.user = user;
        this.osName = osName;
        this.osVersion = osVersion;
        this.analyzers = analyzers;
    }

    /**
     * An analyzer type and the program version it ran in.
     */
    public static class Analyzer {
        private final String type;
        private final String version;

        public Analyzer(final String type, final String version) {
            this.type = type;
            this.version = version;
        }
    }
}
