/*
 * Copies the "trace" column of each row into the file named by that row's "filename" column,
 * keeping one buffered writer open per distinct filename for the whole run. The runnable drains
 * connections while active and once more, then closes every writer, empties the map and prints the
 * processing summary to standard error. writeError is reset when a run starts and set by any
 * failed open, write or close; hasWriteErrorOccured reports it afterwards.
 */
package com.ericsson.ltng.core.write;

import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.data.IDataConnection;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

@LTResource(name = "File Writer", description = "Writes data to file", version = "1.0.0", role = ResourceRole.POST_PROCESSOR)
public class FileWriter extends AbstractWriter {
    private static final String PARSING_ERROR = "parsingError";

    private boolean writeError = false;
    /**
     * Keyed by filename; files are opened on first use, and java.io.FileWriter's default mode
     * overwrites existing content.
     */
    private Map<String, Writer> files = new HashMap<String, Writer>();

    @Override
    protected Runnable getWriterRunner() {

        return new Runnable() {
            @Override
            public void run() {
                writeError = false;
                while (isActive()) {
                    handleOutput();
                }

                // Do something for last rows
                handleOutput();

                // Writers are closed only after the final drain. Close failures set
                // writeError. Clearing the map makes a later run reopen, and therefore truncate,
                // the files.
                for (final Writer writer : files.values()) {
                    try {
                        writer.close();
                    } catch (final IOException e) {
                        // close failures lose buffered data, so they count as write errors
                        writeError = true;
                    }
                }
                files.clear();

                System.err.println(getProcessingSummary());
            }
        };
    }

    public boolean hasWriteErrorOccured() {
        return writeError;
    }

    /**
     * The event is counted before writing, so failed rows are counted too, and the error message
     * shows the count including the failing row.
     */
    private void handleOutput() {
        for (final IDataConnection connection : getConnections()) {
            while (connection.next()) {
                addEventCount();
                final String filename = connection.getStringColumnValue("filename");
                Writer writer = files.get(filename);
                try {
                    if (writer == null) {
                        // A failed open leaves no map entry, so the next row for that filename
                        // tries to open it again.
                        writer = new BufferedWriter(new java.io.FileWriter(filename));
                        files.put(filename, writer);
                    }
                    final String trace = connection.getStringColumnValue("trace");
                    writer.write(trace);
                    // The parsing error is only counted after a successful write; an IOException
                    // skips this check.
                    if (connection.hasColumn(PARSING_ERROR) && connection.getBooleanColumnValue(PARSING_ERROR)) {
                        addParsingError();
                    }
                } catch (final IOException e) {
                    // Write failures are reported and flagged but do not stop processing of later
                    // rows.
                    System.err.printf("Could not write event %d to file %s:\n%s\n", getEventCount(), filename, e.getMessage());
                    writeError = true;
                }
            }
        }
    }
}
