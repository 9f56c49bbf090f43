/*
 * Base for writers that run on their own thread and report processing statistics. initialize
 * resets the counters, opens one connection for each storage resource the layout links to this
 * writer, sets the active flag and starts a thread running the subclass's getWriterRunner.
 * terminate clears the flag, interrupts that thread and waits for it to end, so it needs an
 * earlier initialize. While running, subclasses count events, parsing errors and lost sequence
 * numbers through the protected methods. The summary methods pass these counts to tSSFormatter to
 * build the report text.
 */
package com.ericsson.ltng.core.write;

import com.ericsson.ltng.core.data.IDataConnection;
import com.ericsson.ltng.core.data.IDataStorage;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.IResource;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractWriter extends Resource {
    /**
     * The part before the time may hold other text inside the same brackets, so "[t=10:15:02.1]"
     * yields "t=10:15:02.1". Each of the hour, minute and second fields is two characters, each a
     * digit or x.
     */
    private static final Pattern TIME_IN_BRACKETS = Pattern.compile("\\[([^\\[\\]]*[\\dx]{2}:[\\dx]{2}:[\\dx]{2}\\.[\\dx]+)\\]");
    private final Collection<IDataConnection> connections = new ArrayList<>();
    private int eventCount;
    private int parsingErrorCount;
    /**
     * Summed from the gap sizes passed to addLostSequenceNumbers.
     */
    private long lostSequenceNumberCount;
    /**
     * Volatile so the writer thread sees the change made by terminate or setActive without other
     * locking.
     */
    private volatile boolean active;
    private Thread writerThread;
    protected TraceStatisticsSumFormatter tSSFormatter = new TraceStatisticsSumFormatter();

    @Override
    public void initialize() throws ConfigurationException {
        // Clearing first lets initialize run again after terminate without keeping old connections
        // or counts.
        connections.clear();
        eventCount = 0;
        parsingErrorCount = 0;
        lostSequenceNumberCount = 0L;

        for (IResource storage : getLayout().getResources(ResourceRole.STORAGE, this)) {
            IDataConnection connection = ((IDataStorage) storage).createConnection();
            connections.add(connection);
        }

        // Set before start so the runner sees true from its first check.
        active = true;
        writerThread = new Thread(getWriterRunner(), "Writer thread");
        writerThread.start();
    }

    protected abstract Runnable getWriterRunner();

    @Override
    public void terminate() {
        // Both the flag and the interrupt are set, so the runner stops whether it is looping on
        // isActive or blocked in a wait.
        active = false;
        writerThread.interrupt();
        // If the calling thread is interrupted while waiting, terminate returns without waiting
        // any longer.
        try {
            writerThread.join();
        } catch (InterruptedException e) {
            // ignore
        }
    }

    public Collection<IDataConnection> getConnections() {
        return connections;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Thread getWriterThread() {
        return writerThread;
    }

    public int getEventCount() {
        return eventCount;
    }

    protected void addEventCount() {
        ++eventCount;
    }

    public int getParsingErrorCount() {
        return parsingErrorCount;
    }

    /**
     * The first trace time is set only while eventCount is still 0, so the first event's time is
     * kept only if this runs before addEventCount. The last time is overwritten on every call, and
     * a trace without a bracketed time changes neither.
     */
    protected void updateTraceTime(String trace){
        if(!trace.isEmpty()){
            String time = getTimeFromTraceString(trace);
            if(!time.equals("")) {
                if (eventCount == 0) {
                    tSSFormatter.setFirstTraceTime(time);
                }
                tSSFormatter.setLastTraceTime(time);
            }
        }
    }

    /**
     * Returns the text of the first brackets that hold a time (hours, minutes, seconds and a
     * fraction, or the "xx:xx:xx.xxx" of a trace without time), so "[10.0.0.1] [10:15:02.123] x"
     * gives "10:15:02.123". It gives "" when no brackets hold a time.
     */
    private String getTimeFromTraceString(String trace){
        Matcher matcher = TIME_IN_BRACKETS.matcher(trace);
        return matcher.find() ? matcher.group(1) : "";
    }

    protected void addParsingError() {
        ++parsingErrorCount;
    }

    protected void addLostSequenceNumbers(long noLost) {
        lostSequenceNumberCount += noLost;
    }

    protected String createSummaryTitle() {
        return tSSFormatter.createSummaryTitle();
    }

    protected boolean isDetailedStatOn() {
        return tSSFormatter.isDetailedStatOn();
    }

    protected void setDetailedStatOn(boolean detailedStatOn) {
        tSSFormatter.setDetailedStatOn(detailedStatOn);
    }

    /**
     * Sections are added in a fixed order: event count, time interval, parsing errors, lost
     * sequence numbers, then failed GPB decoder messages.
     */
    protected String getProcessingSummary() {
        StringBuilder processingSummary = new StringBuilder();
        tSSFormatter.appendProcessingOfEventsInfo(processingSummary, eventCount);
        tSSFormatter.appendTimeInterval(processingSummary);
        tSSFormatter.appendParsingErrorCount(processingSummary, parsingErrorCount);
        tSSFormatter.appendLostSequenceNumberCount(processingSummary, lostSequenceNumberCount);
        tSSFormatter.appendFaildLoadGPBDecoderMsgs(processingSummary);
        return processingSummary.toString();
    }

    protected String appendInfoAboutExtraStat() {
        StringBuilder infoAboutSummary = new StringBuilder();
        tSSFormatter.appendInfoAboutExtraStat(infoAboutSummary);
        return infoAboutSummary.toString();
    }

    /**
     * Returns a fixed block of text, starting with a blank line, that invites users to join a
     * mailing list.
     */
    protected String getNewsLaterInfo() {
        StringBuilder newsLaterInfo = new StringBuilder();
        newsLaterInfo.append("\n");
        newsLaterInfo.append("Newsletter\n");
        newsLaterInfo.append("Join ltng/logtool e-mail list if you want to get the latest news about our products:\n");
        newsLaterInfo.append("http://lists.example/mailman3/postorius/lists/tool-newsletter.lists.example\n");

        return newsLaterInfo.toString();
    }

    protected String createSummaryString(Map<?, ?> summary) {
        return tSSFormatter.createSummaryString(summary);
    }
}
