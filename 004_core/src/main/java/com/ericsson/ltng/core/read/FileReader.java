/*
 * Turns the configured filename setting into a list of opened per-file readers and hands them, one
 * at a time, to the base reader thread through getNextReader(). initialize() expands the quoted
 * multi-file and wildcard names, opens every file up front, sums their sizes for progress
 * reporting and then runs the base initialization, which selects the first reader.
 * currentReaderIndex points one past the reader now in use, and currentSourceIndex is its
 * zero-based position, or -1 before the first and after the last. Decoded events can be filtered
 * by an inclusive start/stop time window and are tagged with the name of the file they came from.
 */
package com.ericsson.ltng.core.read;

import com.ericsson.jango.core.read.IFileReader;
import com.ericsson.jango.core.read.IRandomAccessFileReader;
import com.ericsson.jango.core.read.IReader;
import com.ericsson.jango.core.read.ReaderManager;
import com.ericsson.jango.core.stack.SelectorNode;
import com.ericsson.jango.core.util.TimeHandler;
import com.ericsson.jango.reader.common.ctf.CtfReader;
import com.ericsson.jango.reader.common.ctf.RandomAccessCtfReader;
import com.ericsson.jango.reader.common.text.RandomAccessTextReader;
import com.ericsson.jango.reader.common.text.TextReader;
import com.ericsson.jango.reader.lte.AbstractEventReader;
import com.ericsson.jango.reader.nr.pmevent.NrPmEventFileReader;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.engine.JangoManager;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.core.event.IProducerProgress;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reader component. This reader reads from a file and uses readers
 * provided by the Jango reader manager
 *
 */
@LTResource(
        version = "1.0.0",
        role = ResourceRole.PRODUCER,
        description = "A simple reader of files")
public class FileReader extends AbstractReader implements IProducerProgress {

    @LTProperty(description = "Log filename")
    private String filename;

    @LTProperty(description = "Protocol stack used for decoding protocols", defaultValue = "LTE")
    private String protocolStack = "LTE";

    @LTProperty(description = "Start Time", defaultValue = "")
    private String start = "";

    @LTProperty(description = "Stop Time", defaultValue = "")
    private String stop = "";

    @LTProperty(description = "Event List", defaultValue = "")
    private String eventList = "";

    @LTProperty(description = "UeRef List", defaultValue = "")
    private String ueRefList = "";

    @LTProperty(description = "case type in RrcContainer:pd1 or pd2", defaultValue = "")
    private String handoverType = "";

    @LTProperty(description = "Sort Input Files", defaultValue = "false")
    private boolean sortInputFiles = Boolean.FALSE;

    public static final String MULTIPLE_FILE_SEPARATOR = ",";
    public static final String MULTIPLE_FILE_SEPARATOR_TEXTUAL_REPRESENTATION = "comma";

    private List<IReader> readers = new ArrayList<>();
    private List<String> readerFilenames = new ArrayList<>();

    private int currentReaderIndex;
    private int currentSourceIndex = -1;

    private boolean allSourcesSizeAware = true;
    private long totalSourceFileSize;

    private SelectorNode ctfSelectorNode;

    private TimeContanier startTime = new TimeContanier(TimeContanier.NOSTARTTIME);
    private TimeContanier stopTime = new TimeContanier(TimeContanier.NOSTOPTIME);

    private boolean partialAnalysisEnabled = false;

    /**
     * Returns a suitable randomAccess file reader. Either the jango reader or a
     * text reader.
     *
     * @throws java.io.IOException
     */
    public static IRandomAccessFileReader getRandomAccessReader(final String filename, SelectorNode selectorNode) throws IOException {
        // CTF input gets a RandomAccessCtfReader built on the given selector node; any other file
        // uses the reader manager's choice, or a plain text reader when it offers none, and only
        // that branch needs the stream set explicitly.
        IRandomAccessFileReader reader = null;
        if (CtfReader.containsCtf(filename)) {
            reader = new RandomAccessCtfReader(filename, selectorNode);
        } else {
            reader = ReaderManager.getInstance().getRandomAccessFileReader(filename);
            if (reader == null) {
                reader = new RandomAccessTextReader();
            }
            reader.setRandomAccessStream(filename);
        }
        return reader;
    }

    @Override
    public void initialize() throws ConfigurationException {
        ctfSelectorNode = JangoManager.getInstance().getSelectorNode(protocolStack, "CTF");
        // Readers from an earlier run are closed and both lists cleared before new files are
        // opened, so the indexes below start from an empty list.
        closeReaders(true);
        totalSourceFileSize = 0;
        allSourcesSizeAware = true;
        // Only the part before the first semicolon is kept, so "A;B" becomes "A"; an empty value
        // stays empty.
        eventList = eventList.split(";")[0];
        ueRefList = ueRefList.split(";")[0];
        List<String> filenames = MultipleFilenameHandler.getFilenames(filename);
        filenames = WildcardInputFilenameHandler.getFilenames(filenames);
        if (sortInputFiles) {
            Collections.sort(filenames);
        }

        // This also runs the base initialization, which clears the event buffer and takes the
        // first reader, so a bad file fails here before any decoding.
        addFilesToReader(filenames);
        setProtocolStack(protocolStack);
        setRrcCaseType(handoverType);
        // A window is enabled only when at least one bound is given; an empty bound keeps the open
        // NOSTARTTIME or NOSTOPTIME value from the constructor.
        if (!start.isEmpty() || !stop.isEmpty()){
            setTimePartialAnalysis(true);
            startTime.setTime(start);
            stopTime.setTime(stop);
        }
    }

    @Override
    public boolean areAllSourcesSizeAware() {
        return allSourcesSizeAware;
    }

    @Override
    public long getTotalSourceSize() {
        return totalSourceFileSize;
    }

    @Override
    public String getCurrentSourceName() {
        // currentReaderIndex has already moved past the reader in use, so after the first
        // getNextReader() it is 1 and the name comes from index 0; 0 means no reader has been
        // taken yet.
        if (currentReaderIndex > 0 && currentReaderIndex <= readerFilenames.size()) {
            return readerFilenames.get(currentReaderIndex - 1);
        }

        return "";
    }

    @Override
    public List<String> getSourceNames() {
        return readerFilenames;
    }

    public TimeContanier getStartTimeContainer(){
        return startTime;
    }

    public TimeContanier getStopTimeContainer(){
        return stopTime;
    }

    public void setTimePartialAnalysis(boolean enabled){
       this.partialAnalysisEnabled = enabled;
    }

    @Override
    protected void addEventContextToBuffer(EventContext context) throws InterruptedException {
        // With no window, or both bounds still open, every event is buffered; otherwise an event
        // without any time stamp is dropped.
        if (!partialAnalysisEnabled || (getStartTimeContainer().getTimeMilliseconds() == TimeContanier.NOSTARTTIME && getStopTimeContainer().getTimeMilliseconds() == TimeContanier.NOSTOPTIME)) {
            context.setFileName(getCurrentSourceName());
            super.addEventContextToBuffer(context);
        } else {
            List<Long> timeStamps = TimeHandler.getTime(context.getMessage());
            if (timeStamps != null && !timeStamps.isEmpty()){
                if (isInIntervall(timeStamps)){
                    context.setFileName(getCurrentSourceName());
                    super.addEventContextToBuffer(context);
                }
            }
        }
    }

    /**
     * Check if any of timeStamps is within the configured start and stop time
     *
     * @param timeStamps time stamps of the message
     * @return true if at least one time stamp is inside the interval
     */
    private boolean isInIntervall(List<Long> timeStamps){
        // Both bounds are inclusive and one matching stamp is enough: with start 1000 and stop
        // 2000, stamps [500, 1500] pass on 1500.
        for (long timeStamp : timeStamps){
            if (timeStamp >= getStartTimeContainer().getTimeMilliseconds() && timeStamp <= getStopTimeContainer().getTimeMilliseconds()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCurrentSourceIndex() {
        return currentSourceIndex;
    }

    protected SelectorNode getCtfSelectorNode() {
        return ctfSelectorNode;
    }

    @Override
    protected int getDecodedBufferCapacity() {
        // The base class builds a bounded queue of this size, so the reading thread blocks once
        // 1000 decoded events are waiting.
        return 1000;
    }

    @Override
    protected IReader getNextReader() {
        if (hasNextReader()) {
            // Both counters advance together: with three files the reader at index 0 is returned,
            // currentReaderIndex becomes 1 and currentSourceIndex becomes 0.
            IReader reader = readers.get(currentReaderIndex);
            currentReaderIndex += 1;
            currentSourceIndex += 1;
            return reader;
        }
        // Returning null tells the base reading loop that all sources are exhausted, and -1
        // reports that no source is current.
        currentSourceIndex = -1;
        return null;
    }

    @Override
    protected void closeReaders(boolean init) {
        for (IReader reader : readers) {
            // The flag is passed through unchanged: initialize() and a failed open pass true,
            // while termination from the base class passes false.
            reader.close(init);
        }
        readers.clear();
        readerFilenames.clear();
    }

    private IReader getJangoReader(String filename) throws IOException {
        // The reader manager picks a decoder from the filename; files it does not recognise are
        // read as text.
        IFileReader reader = ReaderManager.getInstance().getFileReader(filename);
        if (reader == null) {
            reader = new TextReader();
        }

        reader.setInputStream(new FileInputStream(filename));
        // The size is the file length in bytes, which feeds both the total size and the progress
        // position.
        reader.setSize(new File(filename).length());
        reader.setFilename(filename);

        if (reader instanceof AbstractEventReader) {
            AbstractEventReader lteReader = (AbstractEventReader) reader;

            // LTE event readers and NR PM event readers get the same event filter; for NR the UE
            // reference list is applied as the UE trace id list.
            lteReader.setEventList(eventList);
            lteReader.setUeRefList(ueRefList);
        }

        if (reader instanceof NrPmEventFileReader) {
            NrPmEventFileReader nrReader = (NrPmEventFileReader) reader;

            nrReader.setEventList(eventList);
            nrReader.setUeTraceIdList(ueRefList);
        }
        return reader;
    }

    private boolean hasNextReader() {
        // Uses inequality rather than less-than, so it relies on the index never passing the list
        // size, which only getNextReader() advances.
        return currentReaderIndex != readers.size();
    }

    private void addFilesToReader(List<String> filenames) throws ConfigurationException {
        for (String file : filenames) {
            try {
                IReader reader;
                if (CtfReader.containsCtf(file)) {
                    reader = new CtfReader(file, ctfSelectorNode);
                } else {
                    reader = getJangoReader(file);
                }

                readers.add(reader);
                readerFilenames.add(file);

                // The total is the sum of every reader's size, and one reader that cannot report a
                // size marks the whole set as not size aware.
                totalSourceFileSize += reader.getSize();
                if (!reader.isSizeAware()) {
                    allSourcesSizeAware = false;
                }
            } catch (IOException ioe) {
                // Every reader opened so far is closed before the error is raised, so a failed
                // start leaves no open files behind.
                closeReaders(true);
                throw new ConfigurationException(String.format("Could not open file %s: %s", file, ioe.getMessage()));
            }
        }
        // Indexes are reset before super.initialize(), because the base class immediately calls
        // getNextReader() and expects it to start at the first file.
        currentReaderIndex = 0;
        currentSourceIndex = -1;
        super.initialize();
    }
}
