/*
 * One output format's steps. FlowWriter calls printHeader, then printTraceRecord for each record,
 * then printIndexedSource, printSummary, printFooter and closeBuffWriter.
 */
package com.ericsson.ltng.core.write;

import com.ericsson.ltng.core.util.FlowTraceRecord;

import java.io.IOException;

interface FlowWriterInterface {

    void printHeader() throws IOException;

    void printTraceRecord(FlowTraceRecord traceRecord);

    void printIndexedSource();

    void printFooter() throws IOException;

    void closeBuffWriter() throws IOException;

    void printSummary();
}
