/*
 * Chooses one output format at initialization and then, on the writer thread, streams flow trace
 * records to it. initialize opens an HTML file, a CSV file or standard output and pairs it with
 * the matching FlowWriterInterface implementation. The runnable from getWriterRunner calls that
 * implementation in a fixed order: header, then every record from every connection while active,
 * one final drain, then indexed source, summary, footer and close. The annotated fields are
 * configuration properties; FlowHeader reads rncModId from here.
 */
package com.ericsson.ltng.core.write;

import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.data.IDataConnection;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.Version;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

@LTResource(name = "Console Writer", description = "Writes data to console", version = "1.0.0", role = ResourceRole.POST_PROCESSOR)
public class FlowWriter extends AbstractWriter {

    @LTProperty(description = "HTML output file", defaultValue = "")
    protected String html = "";
    @LTProperty(description = "csv output file", defaultValue = "")
    protected String csv = "";
    @LTProperty(description = "register raw log", defaultValue = "")
    protected String register = "";
    @LTProperty(description = "show line numbers", defaultValue = "false")
    protected boolean line;
    @LTProperty(description = "used for black and white output", defaultValue = "false")
    protected boolean white;
    @LTProperty(description = "exclude parameters", defaultValue = "false")
    protected boolean noparam;
    @LTProperty(description = "header repetition", defaultValue = "false")
    protected boolean hrep;
    @LTProperty(description = "no decoding", defaultValue = "false")
    protected boolean nodec;
    @LTProperty(description = "customer friendly exclude trace header", defaultValue = "false")
    protected boolean cxth;
    @LTProperty(description = "anon", defaultValue = "false")
    protected boolean anon;
    @LTProperty(description = "show detailed parsing errors", defaultValue = "false")
    protected boolean detailedError;
    @LTProperty(description = "include message content in the csv output file", defaultValue = "false")
    protected boolean includeMessageContent;
    @LTProperty(description = "show bbUeRef", defaultValue = "false")
    protected boolean bbUeRef = false;
    @LTProperty(description = "show rncModId", defaultValue = "false")
    protected boolean rncModId = false;
    @LTProperty(description = "show racUeRef", defaultValue = "true")
    protected boolean racUeRef = true;
    @LTProperty(description = "show UeTraceId", defaultValue = "true")
    protected boolean ueTraceId = true;
    @LTProperty(description = "show Cell Id", defaultValue = "true")
    protected boolean cellId = true;
    @LTProperty(description = "hide containers", defaultValue = "false")
    protected boolean hideContainers;
    /**
     * Holds the last record printed; it is overwritten for each row in handleOutput.
     */
    protected FlowTraceRecord flowfoxTraceRecord;
    protected FlowWriterInterface flowWriterInterface;
    protected BufferedWriter buffWriter;

    @Override
    public void initialize() throws ConfigurationException {

        try {
            // HTML takes precedence over CSV, so if both paths are set only the HTML file is
            // written. With neither set, output goes to standard output, and the version line is
            // printed there directly.
            if (!html.equals("")) {
                // FileWriter creates or truncates the file, and a failure to open it surfaces as
                // the IOException caught below.
                buffWriter = new BufferedWriter(new FileWriter(html));
                flowWriterInterface = new FlowHtmlWriter(this);
            } else if (!csv.equals("")) {
                buffWriter = new BufferedWriter(new FileWriter(csv));
                flowWriterInterface = new FlowCsvWriter(this);
            } else {
                buffWriter = new BufferedWriter(new OutputStreamWriter(System.out));
                flowWriterInterface = new FlowConsoleWriter(this);
                System.out.println("[INFO] LTNG version: " + Version.getLtngVersion());
            }
        } catch (IOException e) {
            // Setup failures reach the caller as configuration errors, and super.initialize() is
            // then never reached.
            throw new ConfigurationException("Error: Unable to write to file or STDOUT", e);
        }

        // Runs only after both the output stream and the format writer are set.
        super.initialize();
    }

    @Override
    protected Runnable getWriterRunner() {
        return () -> {

            try {

                // The header is printed once, before any record.
                flowWriterInterface.printHeader();

                while (isActive()) {
                    handleOutput();
                }

                // A last pass after deactivation picks up records that arrived after the loop's
                // final drain, so they are printed before the summary.
                handleOutput();

                flowWriterInterface.printIndexedSource();
                flowWriterInterface.printSummary();
                flowWriterInterface.printFooter();
                // An IOException in any step above skips the remaining steps, including this
                // close, and is only reported on standard error.
                flowWriterInterface.closeBuffWriter();

            } catch (IOException ex) {
                System.err.println("Could not write file \nCause: " + ex.getMessage());
            }

        };

    }

    /**
     * Reads rows from each connection, in the order getConnections gives, until next() returns
     * false for it.
     */
    private void handleOutput() {

        for (IDataConnection connection : getConnections()) {

            while (connection.next()) {
                // Each row must carry a FlowTraceRecord under "flowTraceRecord"; any other type
                // throws ClassCastException here.
                flowfoxTraceRecord = (FlowTraceRecord) connection.getColumnValue("flowTraceRecord");
                flowWriterInterface.printTraceRecord(flowfoxTraceRecord);
            }

        }

    }

}
