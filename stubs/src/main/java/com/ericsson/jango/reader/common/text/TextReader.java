/*
 * Stand-in for the decoding framework's text reader (not the real library): one record per line of
 * a file or stream (UTF-8, blank lines skipped), with the number of bytes read as the position.
 * With a read timeout, a last line still missing its line end is handed on once nothing more has
 * arrived within the timeout.
 */
package com.ericsson.jango.reader.common.text;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.RecordNotation;
import com.ericsson.jango.core.read.IFileReader;
import com.ericsson.jango.reader.lte.read.TraceInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class TextReader implements IFileReader {

    private InputStream in;
    private long size;
    private boolean sizeAware;
    private long position;
    private boolean readTimeoutEnabled;
    private long readTimeout;

    public TextReader() {
        // a stream is set before reading
    }

    /**
     * @param enabled whether a pending line is handed on after the timeout
     * @param timeout milliseconds without new data
     */
    public void setReadTimeout(boolean enabled, long timeout) {
        this.readTimeoutEnabled = enabled;
        this.readTimeout = timeout;
    }

    @Override
    public void setInputStream(InputStream stream) {
        in = stream instanceof BufferedInputStream ? stream : new BufferedInputStream(stream);
    }

    @Override
    public void setSize(long size) {
        this.size = size;
        this.sizeAware = true;
    }

    @Override
    public void setFilename(String filename) {
        // the name is not needed to read the records
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public boolean isSizeAware() {
        return sizeAware;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public void close(boolean init) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public TraceInfo readRecord() {
        String line;
        while ((line = readLine()) != null) {
            if (!line.isBlank() && accept(line)) {
                return new TraceInfo(line, null);
            }
        }
        return null;
    }

    /** Whether the record is handed on; event readers filter here. */
    protected boolean accept(String record) {
        return true;
    }

    /**
     * Whether a record passes the event and UE lists: records without the named layer always pass;
     * with a non-empty event list the layer must hold a field (at any depth) named after one of the
     * events, with a non-empty UE list a field named ueField whose value is in the list.
     */
    protected static boolean matches(String record, String layerName, Set<String> events, String ueField, Set<Long> ueRefs) {
        if (events.isEmpty() && ueRefs.isEmpty()) {
            return true;
        }
        ILayer layer = RecordNotation.parse(record, null).getLayer(layerName);
        if (layer == null) {
            return true;
        }
        boolean eventMatches = events.isEmpty();
        for (String event : events) {
            eventMatches |= layer.getFieldRecursive(event) != null;
        }
        boolean ueMatches = ueRefs.isEmpty();
        for (IField ueRef : layer.getFieldsRecursive(ueField)) {
            ueMatches |= ueRefs.contains(ueRef.getValue(Long.class));
        }
        return eventMatches && ueMatches;
    }

    /** The entries of a comma separated list. */
    protected static Set<String> split(String list) {
        Set<String> entries = new HashSet<>();
        for (String entry : list.split(",")) {
            if (!entry.isBlank()) {
                entries.add(entry.trim());
            }
        }
        return entries;
    }

    private String readLine() {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            while (true) {
                if (readTimeoutEnabled && line.size() > 0 && !waitForData()) {
                    break;
                }
                int b = in.read();
                if (b == -1) {
                    if (line.size() == 0) {
                        return null;
                    }
                    break;
                }
                position++;
                if (b == '\n') {
                    break;
                }
                line.write(b);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String text = line.toString(StandardCharsets.UTF_8);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    /** False when no data arrived within the read timeout. */
    private boolean waitForData() throws IOException {
        long deadline = System.currentTimeMillis() + readTimeout;
        while (in.available() == 0) {
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
