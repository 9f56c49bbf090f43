/* Stand-in for the decoding framework's undecoded traces (not the real library): one record and the address it came from. */
package com.ericsson.jango.reader.lte.read;

import java.net.InetAddress;

public class TraceInfo {

    private final String record;
    private final InetAddress source;

    /**
     * @param record one record of the record notation
     * @param source the node the record came from, null for files and stdin
     */
    public TraceInfo(String record, InetAddress source) {
        this.record = record;
        this.source = source;
    }

    public String getRecord() {
        return record;
    }

    public InetAddress getSource() {
        return source;
    }
}
