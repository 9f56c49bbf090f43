package com.ericsson.ltng.core.write;

import com.ericsson.ltng.core.util.FlowConsoleWriterHelper;
import com.ericsson.ltng.core.util.FlowConstants;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Writes the flow as text to standard output: a header of node columns, then one arrow row per
 * record followed by its decoded message, then the summary. The columns come from the profile
 * through {@link FlowHeader}.
 */
class FlowConsoleWriter implements FlowWriterInterface {

    private final BufferedWriter buffWriter;
    private final boolean line;
    private final boolean noparam;
    private final boolean hrep;
    private final boolean nodec;
    private final boolean cxth;
    private final boolean anon;
    private final boolean detailedError;
    private final boolean hideContainers;

    private final FlowConsoleWriterHelper helper;

    private int writtenRecordCounter = 0;
    /**
     * Records written since the header was last printed, for --hrep.
     */
    private int recordsSinceHeader = 0;
    private final List<FlowTraceRecord> errorFlowTraceRecords = new ArrayList<>();

    /**
     * Takes the output and the settings of the given writer; its buffWriter must already be set.
     */
    FlowConsoleWriter(FlowWriter flowWriterIn) {
        this.buffWriter = flowWriterIn.buffWriter;
        this.line = flowWriterIn.line;
        this.noparam = flowWriterIn.noparam;
        this.hrep = flowWriterIn.hrep;
        this.nodec = flowWriterIn.nodec;
        this.cxth = flowWriterIn.cxth;
        this.anon = flowWriterIn.anon;
        this.detailedError = flowWriterIn.detailedError;
        // The id columns (cellId, ue_trace_id, RacUeRef, BbUeRef) follow the profile, which the
        // command line sets together with the writer's properties; RncModId follows the writer.
        FlowHeader flowHeader = new FlowHeader(flowWriterIn);
        this.hideContainers = flowWriterIn.hideContainers || flowHeader.hideContainers();
        this.helper = new FlowConsoleWriterHelper(flowHeader, flowWriterIn.white);
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void printHeader() throws IOException {
        StringBuilder sb = new StringBuilder();
        helper.printHeader(sb);
        buffWriter.write(sb.toString());
        recordsSinceHeader = 0;
    }

    /**
     * Hidden records, and nested records when containers are hidden, are not written. Trace and BB
     * trace records show their text on the row; others show their parameters (unless noparam) and
     * then the decoded message (unless nodec or anon).
     */
    @Override
    public void printTraceRecord(FlowTraceRecord ftrIn) {
        if (ftrIn.isHide() || !helper.showTraceRecord(hideContainers, ftrIn)) {
            return;
        }
        FlowProtocol protocol = ftrIn.getMeta().getProtocol();
        boolean compact = protocol == FlowProtocol.PROT_TRACE_ERROR || protocol == FlowProtocol.PROT_BBTRACE;
        if (protocol == FlowProtocol.PARSE_ERROR) {
            errorFlowTraceRecords.add(ftrIn);
        }

        try {
            if (hrep && recordsSinceHeader >= FlowConstants.TERMINAL_HEADER_REPEAT_LIMIT) {
                printHeader();
            }

            StringBuilder sb = new StringBuilder();
            helper.printTimestamp(sb, ftrIn.getMeta().getTimeStamp());
            helper.printSource(sb, Objects.toString(ftrIn.getSource(), ""));
            helper.printFlowTraceRecord(sb, ftrIn);
            helper.printCellId(sb, ftrIn);
            helper.printUeTraceId(sb, ftrIn);
            helper.printRacUeRefId(sb, ftrIn);
            helper.printBbUeRefId(sb, ftrIn);
            helper.printRncModId(sb, ftrIn);
            if (line) {
                sb.append('[').append(ftrIn.getMeta().getRefLineNumber()).append("] ");
            }
            helper.printMessage(sb, ftrIn);
            if (compact) {
                helper.printRecordData(sb, ftrIn);
            } else if (!noparam) {
                sb.append(getParsedElements(ftrIn, anon));
            }
            sb.append('\n');

            if (!compact && !nodec && !anon) {
                // The shared wrapping escapes '<' for HTML, which is undone for the terminal.
                sb.append(ftrIn.getRecordDataLinesWrap(FlowConstants.STRING_WRAP_LENGTH, cxth).replace("&lt;", "<"));
            }

            buffWriter.write(sb.toString());
            writtenRecordCounter++;
            recordsSinceHeader++;
        } catch (IOException e) {
            System.err.println("Error: Unable to write to file or STDOUT");
        }
    }

    /**
     * With anon, elements marked sensitive are left out.
     */
    static String getParsedElements(FlowTraceRecord ftr, boolean anon) {
        return anon ? withoutSensitiveElements(ftr).getParsedElements() : ftr.getParsedElements();
    }

    /**
     * A copy of the record whose element list holds only the elements not marked sensitive.
     */
    static FlowTraceRecord withoutSensitiveElements(FlowTraceRecord ftr) {
        FlowTraceRecord copy = new FlowTraceRecord(ftr);
        copy.getElementData().removeIf(FlowTraceRecordElement::isSensitive);
        return copy;
    }

    /**
     * Lists the sources that are shown by index ("S1" and so on) with their full names.
     */
    @Override
    public void printIndexedSource() {
        List<String> sources = SourceHandler.getIndexedSources();
        if (sources.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder("\nSources:\n");
        for (int i = 0; i < sources.size(); i++) {
            sb.append('S').append(i + 1).append(": ").append(sources.get(i)).append('\n');
        }
        try {
            buffWriter.write(sb.toString());
        } catch (IOException e) {
            System.err.println("Error: Unable to write to file or STDOUT");
        }
    }

    /**
     * Prints a summary of the written traces, as the HTML writer does.
     */
    @Override
    public void printSummary() {
        StringBuilder sb = summary(writtenRecordCounter, errorFlowTraceRecords, detailedError);
        try {
            buffWriter.write(sb.toString());
        } catch (IOException e) {
            System.err.println("Error: Unable to write to file or STDOUT");
        }
    }

    /**
     * The summary the HTML writer prints: the counts, the contact and, with detailedError, the
     * records with a parsing error.
     */
    static StringBuilder summary(int writtenRecordCounter, List<FlowTraceRecord> errorFlowTraceRecords, boolean detailedError) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("Number traces written: " + writtenRecordCounter + ".\n");
        sb.append("Number of traces with parsing error: " + errorFlowTraceRecords.size() + ".");
        sb.append("\n");
        sb.append("\n");
        sb.append("CONTACT\n");
        sb.append("Wiki: https://wiki.example/tracetool\n");
        if (detailedError) {
            for (FlowTraceRecord flowTraceRecord : errorFlowTraceRecords) {
                sb.append(flowTraceRecord.getRecordDataLines());
                sb.append("\n");
            }
        }
        return sb;
    }

    /**
     * The text output has no footer.
     */
    @Override
    public void printFooter() throws IOException {
        buffWriter.flush();
    }

    /**
     * Only flushes: the writer wraps standard output, which stays open for the rest of the program.
     */
    @Override
    public void closeBuffWriter() throws IOException {
        buffWriter.flush();
    }
}
