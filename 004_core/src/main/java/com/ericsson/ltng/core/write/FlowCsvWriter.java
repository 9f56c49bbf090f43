package com.ericsson.ltng.core.write;

import com.ericsson.ltng.core.util.FlowConsoleWriterHelper;
import com.ericsson.ltng.core.util.FlowDictionary;
import com.ericsson.ltng.core.util.FlowNodeType;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Writes the flow to a CSV file: a header line, then one line per record. The parameters column
 * holds the record's parsed elements as "name:value" pairs separated by ';' (struct members as
 * "struct.member"). Columns come from the profile through {@link FlowHeader} and from the
 * writer's line, noparam and includeMessageContent settings.
 */
public class FlowCsvWriter implements FlowWriterInterface {

    private static final String SEPARATOR = ",";

    private final BufferedWriter buffWriter;
    private final boolean line;
    private final boolean noparam;
    private final boolean anon;
    private final boolean detailedError;
    private final boolean includeMessageContent;
    private final FlowHeader flowHeader;
    private final boolean hideContainers;
    private final FlowConsoleWriterHelper textHelper;

    private int writtenRecordCounter = 0;
    private final List<FlowTraceRecord> errorFlowTraceRecords = new ArrayList<>();

    /**
     * Takes the output and the settings of the given writer; its buffWriter must already be set.
     */
    public FlowCsvWriter(FlowWriter flowWriterIn) {
        this.buffWriter = flowWriterIn.buffWriter;
        this.line = flowWriterIn.line;
        this.noparam = flowWriterIn.noparam;
        this.anon = flowWriterIn.anon;
        this.detailedError = flowWriterIn.detailedError;
        this.includeMessageContent = flowWriterIn.includeMessageContent;
        this.flowHeader = new FlowHeader(flowWriterIn);
        this.hideContainers = flowWriterIn.hideContainers || flowHeader.hideContainers();
        this.textHelper = new FlowConsoleWriterHelper(flowHeader, true);
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void printHeader() throws IOException {
        List<String> columns = new ArrayList<>();
        if (line) {
            columns.add("Line");
        }
        if (flowHeader.isTimestamp()) {
            columns.add("Timestamp");
        }
        if (flowHeader.isSource()) {
            columns.add("Source");
        }
        columns.add("From");
        columns.add("To");
        columns.add("Protocol");
        columns.add("Message");
        if (flowHeader.isCellId()) {
            columns.add("CellId");
        }
        if (flowHeader.isUeTraceId()) {
            columns.add("ue_trace_id");
        }
        if (flowHeader.isRacUeRef()) {
            columns.add("RacUeRef");
        }
        if (flowHeader.isBbUeRef()) {
            columns.add("BbUeRef");
        }
        if (flowHeader.isRncModId()) {
            columns.add("RncModId");
        }
        if (!noparam) {
            columns.add("Parameters");
        }
        if (isMessageContentWritten()) {
            columns.add("MessageContent");
        }
        buffWriter.write(String.join(SEPARATOR, columns));
        buffWriter.newLine();
    }

    /**
     * Hidden records, and nested records when containers are hidden, are not written.
     */
    @Override
    public void printTraceRecord(FlowTraceRecord ftrIn) {
        if (ftrIn.isHide() || !textHelper.showTraceRecord(hideContainers, ftrIn)) {
            return;
        }
        if (ftrIn.getMeta().getProtocol() == FlowProtocol.PARSE_ERROR) {
            errorFlowTraceRecords.add(ftrIn);
        }

        List<String> values = new ArrayList<>();
        if (line) {
            values.add(String.valueOf(ftrIn.getMeta().getRefLineNumber()));
        }
        if (flowHeader.isTimestamp()) {
            values.add(ftrIn.getMeta().getTimeStamp());
        }
        if (flowHeader.isSource()) {
            values.add(ftrIn.getSource());
        }
        values.add(nodeName(ftrIn.getMeta().getFromNode()));
        values.add(nodeName(ftrIn.getMeta().getToNode()));
        values.add(protocolName(ftrIn.getMeta().getProtocol()));
        values.add(messageText(ftrIn));
        if (flowHeader.isCellId()) {
            values.add(ftrIn.getMeta().getCellId());
        }
        if (flowHeader.isUeTraceId()) {
            values.add(ftrIn.getMeta().getUeTraceId() != Long.MIN_VALUE
                    ? String.format("0x%016X", ftrIn.getMeta().getUeTraceId()) : "");
        }
        if (flowHeader.isRacUeRef()) {
            values.add(ftrIn.getMeta().getUeRef() > 0 ? String.valueOf(ftrIn.getMeta().getUeRef()) : "");
        }
        if (flowHeader.isBbUeRef()) {
            values.add(ftrIn.getMeta().getBbUeRef() > 0 ? String.valueOf(ftrIn.getMeta().getBbUeRef()) : "");
        }
        if (flowHeader.isRncModId()) {
            values.add(ftrIn.getMeta().getRncModId() >= 0 ? String.valueOf(ftrIn.getMeta().getRncModId()) : "");
        }
        if (!noparam) {
            // With anon, elements marked sensitive are left out.
            FlowTraceRecord elements = anon ? FlowConsoleWriter.withoutSensitiveElements(ftrIn) : ftrIn;
            values.add(elements.getParsedElementsCsv());
        }
        if (isMessageContentWritten()) {
            values.add(ftrIn.getRecordDataLines().trim());
        }

        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(quote(value));
        }
        try {
            buffWriter.write(sb.toString());
            buffWriter.newLine();
            writtenRecordCounter++;
        } catch (IOException e) {
            System.err.println("Error: Unable to write to file or STDOUT");
        }
    }

    /**
     * The decoded message goes to the file only when asked for, and never with anon.
     */
    private boolean isMessageContentWritten() {
        return includeMessageContent && !anon;
    }

    /**
     * The message name; trace and BB trace records, which have none, add their text as the
     * console shows it.
     */
    private String messageText(FlowTraceRecord ftr) {
        StringBuilder text = new StringBuilder(ftr.getMeta().getMessageName());
        FlowProtocol protocol = ftr.getMeta().getProtocol();
        if (protocol == FlowProtocol.PROT_TRACE_ERROR || protocol == FlowProtocol.PROT_BBTRACE) {
            textHelper.printRecordData(text, ftr);
        }
        return text.toString();
    }

    private static String nodeName(FlowNodeType node) {
        return Objects.isNull(node) ? "" : Objects.toString(FlowDictionary.nodeLabel(node), node.name());
    }

    private static String protocolName(FlowProtocol protocol) {
        return Objects.isNull(protocol) ? "" : Objects.toString(FlowDictionary.protocolLabel(protocol), protocol.name());
    }

    /**
     * Quotes a value that holds a separator, a quote or a line break, doubling its quotes.
     */
    private static String quote(String value) {
        String text = Objects.toString(value, "");
        if (text.contains(SEPARATOR) || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
            return "\"" + text.replace("\"", "\"\"") + "\"";
        }
        return text;
    }

    /**
     * The CSV file has only the source index ("S1" and so on); nothing is added after the rows.
     */
    @Override
    public void printIndexedSource() {
    }

    /**
     * Prints a summary of the written traces on standard output, as the HTML writer does.
     */
    @Override
    public void printSummary() {
        System.out.println(FlowConsoleWriter.summary(writtenRecordCounter, errorFlowTraceRecords, detailedError));
    }

    /**
     * A CSV file has no footer.
     */
    @Override
    public void printFooter() throws IOException {
    }

    @Override
    public void closeBuffWriter() throws IOException {
        buffWriter.close();
    }
}
