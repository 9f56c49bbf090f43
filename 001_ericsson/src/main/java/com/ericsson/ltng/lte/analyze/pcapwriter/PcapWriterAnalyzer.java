/*
 * Writes supported trace messages to a PCAP file and, when a maximum size is set, rolls over to
 * numbered files. initialize parses the size and file-count settings, builds the first filename,
 * checks the file can be opened and then creates the writer. process writes each supported
 * message, testing the size first, and terminate closes the current writer. With rotation, "_N" is
 * inserted before the last extension of the configured name, and N cycles through 1..limit when a
 * file count is set. currentFile and the rotation fields are set only when the size limit is
 * positive, and used only then.
 */
package com.ericsson.ltng.lte.analyze.pcapwriter;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.reader.common.pcap.PcapWriter;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.annotation.LTStorage;
import com.ericsson.ltng.core.event.IBasicEventHandler;
import com.ericsson.ltng.core.event.IEventContext;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@LTResource(version = "1.0.0", name = "PCAP Writer", description = "Writes traces to PCAP file", role = ResourceRole.ANALYZER)
@LTStorage(columns = { "trace", "parsingError" })
public class PcapWriterAnalyzer extends Resource implements IBasicEventHandler {

    // Inputs

    @LTProperty(description = "PCAP filename", defaultValue = "")
    private String filename;

    // Text such as "10M" (see getMaxFileSize for the accepted forms); empty turns rotation off.
    @LTProperty(description = "Max file size", defaultValue = "")
    private String maxFileSize;

    // Read only when a size limit is set; 0 or empty lets the index grow without bound.
    @LTProperty(description = "Max number of files", defaultValue = "0")
    private String maxNumberOfFiles;

    // When true, the writer is flushed after each message.
    @LTProperty(description = "Turn off buffered trace write operations", defaultValue = "false")
    private boolean bufferOff;

    // Local

    private PcapWriter pcapWriter;

    private File currentFile;
    // Number of rotated names made so far; createFilename reads it and advances it by one per
    // call.
    private int currentFilenameIndex;
    private String filenamePre;
    // The parts of filename before and from its last dot, e.g. "out" and ".pcap" for "out.pcap".
    private String filenamePost;
    private long sizeLimit;
    // Parsed from maxFileSize; 0 or below turns rotation off.
    private int numberOfFilesLimit;

    @Override
    public void initialize() throws ConfigurationException {

        // Without rotation the configured name is used as it is.
        String currentFilename = filename;

        sizeLimit = getMaxFileSize();

        if (sizeLimit > 0) {

            initializeLimitedFileSize();

            // The first rotated name ends in _1, e.g. "out_1.pcap".
            currentFilename = createFilename();

            currentFile = new File(currentFilename);

        }

        // Fails initialization early with a ConfigurationException if the file cannot be opened
        // for writing.
        checkFile(currentFilename);

        pcapWriter = new PcapWriter(currentFilename);

    }

    public void process(final IEventContext context) {

        try {
            final IMessage message = context.getMessage();

            if (PcapWriter.isSupported(message)) {
                // The size is tested before writing, so the message that finds the limit exceeded
                // goes into the next file.
                if (sizeLimit > 0) {
                    checkFileSize();
                }
                pcapWriter.write(message);
                if (bufferOff) {
                    pcapWriter.flush();
                }
            }

        } catch (final IOException e) {
            // The failure is printed and the call returns normally, so the next message is still
            // processed.
            e.printStackTrace();
        }

    }

    @Override
    public void terminate() {
        if (pcapWriter != null) {
            pcapWriter.close();
        }
    }

    // Verifies that the file can be created for writing
    private void checkFile(final String file) throws ConfigurationException {
        try {
            // A FileOutputStream creates the file, or empties an existing one, and is closed at
            // once; a failure to close is ignored.
            final OutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.close();
            } catch (final IOException e) {
            }
        } catch (final FileNotFoundException fne) {
            throw new ConfigurationException(String.format("Error writing PCAP file %s: %s", filename, fne.getMessage()));
        }
    }

    private void checkFileSize() {

        long currentFileSize = currentFile.length();

        // When the file on disk still reports length 0, the writer's own size count is used
        // instead.
        if (currentFileSize == 0) {
            currentFileSize = pcapWriter.getSize();
        }

        // Rolling over needs the size to be strictly above the limit; a size equal to the limit
        // does not roll over.
        if (currentFileSize > sizeLimit) {
            changeFile();
        }

    }

    // Initialize filename and limits

    private long getMaxFileSize() throws ConfigurationException {
        try {
            // The trimmed text is stored back into the field, so error messages show the trimmed
            // form.
            maxFileSize = maxFileSize.trim();
            if (maxFileSize.isEmpty()) {
                return 0;
            } else {
                // The last character picks the unit as a power of 1024; e.g. "10M" gives 10 × 1024
                // × 1024 = 10485760. A bare number such as "2048" reaches the default branch and
                // is parsed whole. A unit letter with no digits, such as "k", leaves an empty
                // number, whose NumberFormatException becomes a ConfigurationException.
                final String subSize = maxFileSize.substring(0, maxFileSize.length() - 1);
                final char lastChar = maxFileSize.charAt(maxFileSize.length() - 1);
                switch (lastChar) {
                    case 'K':
                    case 'k':
                        return Long.parseLong(subSize) * 1024L;
                    case 'M':
                    case 'm':
                        return Long.parseLong(subSize) * 1024L * 1024L;
                    case 'G':
                    case 'g':
                        return Long.parseLong(subSize) * 1024L * 1024L * 1024L;
                    default:
                        return Long.parseLong(maxFileSize);
                }
            }
        } catch (final IndexOutOfBoundsException ioobe) {
            throw new ConfigurationException(String.format("Wrong format for max file size: %s", maxFileSize));
        } catch (final NumberFormatException nfe) {
            throw new ConfigurationException(String.format("Wrong format for max file size: %s", maxFileSize));
        }
    }

    private int getMaxNumberOfFiles() throws ConfigurationException {
        try {
            maxNumberOfFiles = maxNumberOfFiles.trim();
            if (maxNumberOfFiles.isEmpty()) {
                return 0;
            } else {
                // Non-numeric text becomes a ConfigurationException; a negative count acts like 0
                // in createFilename.
                return Integer.parseInt(maxNumberOfFiles);
            }
        } catch (final NumberFormatException nfe) {
            throw new ConfigurationException(String.format("Wrong format for max number of files: %s", maxNumberOfFiles));
        }
    }

    private void processFilename() {
        // Splits at the last dot so only the final extension follows the index, e.g. "a.b.pcap"
        // gives "a.b" and ".pcap"; with no dot the suffix is empty.
        final int dotIndex = filename.lastIndexOf(".");
        if (dotIndex == -1) {
            filenamePre = filename;
            filenamePost = "";
        } else {
            filenamePre = filename.substring(0, dotIndex);
            filenamePost = filename.substring(dotIndex);
        }
    }

    private String createFilename() {
        final StringBuilder newFilename = new StringBuilder();
        newFilename.append(filenamePre);
        newFilename.append("_");
        // e.g. with a limit of 3, indexes 0, 1, 2, 3 give _1, _2, _3, _1, so names are reused.
        if (numberOfFilesLimit > 0) {
            // Cycle through indexes 1..numberOfFilesLimit
            newFilename.append((currentFilenameIndex % numberOfFilesLimit) + 1);
            currentFilenameIndex++;
        } else {
            // Pre-increment makes unlimited names start at _1 as well and keep counting up.
            newFilename.append(++currentFilenameIndex);
        }
        newFilename.append(filenamePost);
        return newFilename.toString();
    }

    private void initializeLimitedFileSize() throws ConfigurationException {
        // Resetting the index here makes the first call to createFilename produce _1.
        currentFilenameIndex = 0;
        processFilename();
        numberOfFilesLimit = getMaxNumberOfFiles();
    }

    // Other

    private void changeFile() {
        // The old writer is closed before the next name is taken and a new writer is opened on it.
        if (pcapWriter != null) {
            pcapWriter.close();
        }
        final String newFilename = createFilename();
        currentFile = new File(newFilename);
        pcapWriter = new PcapWriter(newFilename);
    }

}
