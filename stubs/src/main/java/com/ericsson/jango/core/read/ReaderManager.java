/*
 * Stand-in for the decoding framework's reader registry (not the real library). No binary trace
 * format is recognised here. A file whose first record, in the record notation, holds an "LTEEvent"
 * or "NrPmEvent" layer is a file of events and gets the event reader, so that the event and UE
 * lists apply to it; for anything else the callers fall back to the text readers.
 */
package com.ericsson.jango.core.read;

import com.ericsson.jango.core.message.Message;
import com.ericsson.jango.core.message.RecordNotation;
import com.ericsson.jango.reader.lte.AbstractEventReader;
import com.ericsson.jango.reader.nr.pmevent.NrPmEventFileReader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class ReaderManager {

    private static final ReaderManager INSTANCE = new ReaderManager();

    private ReaderManager() {
    }

    public static ReaderManager getInstance() {
        return INSTANCE;
    }

    /** An event reader for a file of LTE or NR PM event records, else null. */
    public IFileReader getFileReader(String filename) throws IOException {
        String first;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), StandardCharsets.UTF_8))) {
            do {
                first = reader.readLine();
            } while (first != null && first.isBlank());
        }
        if (first == null) {
            return null;
        }
        Message message = RecordNotation.parse(first, null);
        if (message.hasLayer("NrPmEvent")) {
            return new NrPmEventFileReader();
        }
        return message.hasLayer("LTEEvent") ? new AbstractEventReader() : null;
    }

    /** Always null: no binary format is recognised from a stream. */
    public IFileReader getFileReaderFromStream(BufferedInputStream stream) {
        return null;
    }

    /** Always null: the text reader serves every file. */
    public IRandomAccessFileReader getRandomAccessFileReader(String filename) {
        return null;
    }
}
