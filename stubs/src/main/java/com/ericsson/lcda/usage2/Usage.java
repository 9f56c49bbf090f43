/* Stand-in for the usage statistics library (not the real library): the statistics service is not rebuilt. */
package com.ericsson.lcda.usage2;

import com.ericsson.lcda.usage2.model.Report;

/**
 * Usage statistics reporting. The service is not there, so a report is dropped: nothing is sent,
 * nothing blocks and nothing is thrown.
 */
public final class Usage {

    private Usage() {
    }

    public static void report(final Report report) {
    }
}
