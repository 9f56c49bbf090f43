/*
 * Receives traces from a trace router through a single UDP reader task and exposes them to the
 * base reader through one undecoded-trace reader. initialize resolves the router address and
 * splits the comma-separated node and trace-type properties into lists. It then starts the
 * receiving task on a maximum-priority thread that writes into the reader's buffer. Decoding
 * settings and the base initialization follow only when that succeeds. getNextReader yields the
 * shared reader once per initialization, and closeReaders closes it together with the receiving
 * task.
 */
package com.ericsson.ltng.lte.read;

import com.ericsson.jango.core.read.IReader;
import com.ericsson.jango.reader.lte.read.RouterUdpReaderTask;
import com.ericsson.jango.reader.lte.read.UndecodedTraceReader;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.event.IProducerControl;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.read.AbstractReader;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@LTResource(version = "1.1.0", role = ResourceRole.PRODUCER,
        name = "Trace Router Reader", description = "A reader for reading events from a TraceRouter",
        image = "terouter16")
public class RouterReader extends AbstractReader implements IProducerControl {

    /**
     * Message used for both exception types caught in initialize; the cause is attached.
     */
    private static final String FAILED_TO_INITIALIZE_ROUTER_READER = "Failed to initialize RouterReader";

    /**
     * Entries are not trimmed, so "a, b" keeps the leading space in " b".
     */
    private static final String LIST_SEPARATOR = ",";

    @LTProperty(description = "Protocol stack used for decoding protocols", defaultValue = "LTE")
    private String protocolStack = "LTE";

    @LTProperty(description = "Start Time", defaultValue = "")
    private String start = "";

    @LTProperty(description = "Stop Time", defaultValue = "")
    private String stop = "";

    @LTProperty(description = "case type in RrcContainer:pd1 or pd2", defaultValue = "")
    private String handoverType = "";

    /**
     * Resolved with InetAddress.getByName in initialize; a failed lookup becomes a
     * ConfigurationException.
     */
    @LTProperty(description = "Address to the TraceRouter")
    private String routerAddress = "";

    /**
     * Each entry is resolved to an address in getNodes; an empty value gives an empty node list.
     */
    @LTProperty(description = "Comma separated list of eNodeBs to receive events from")
    private String eNodeBList = "";

    /**
     * Passed to the router task unchanged.
     */
    @LTProperty(description = "Listen for traces on this network interface name or IP address", defaultValue = "")
    private String interfaceName = "";

    /**
     * Split by getTraceTypes; an empty value gives an empty list.
     */
    @LTProperty(description = "Comma separated list of trace types to receive")
    private String traceTypes = "";

    @LTProperty(description = "Discard incoming events", defaultValue = "false")
    private boolean discardIncomingEvents;

    @LTProperty(description = "Decoded buffer capacity", defaultValue = "100")
    private int decodedBufferCapacity;

    @LTProperty(description = "Undecoded buffer capacity", defaultValue = "10000")
    private int undecodedBufferCapacity;

    private UndecodedTraceReader undecodedTraceReader;

    /**
     * Created in initialize; discardIncomingEvents and closeReaders dereference it, so they rely
     * on a successful initialize.
     */
    private RouterUdpReaderTask routerUdpReader;

    private boolean getNextReaderCalled;

    @Override
    public void initialize() throws ConfigurationException {
        getNextReaderCalled = false;
        try {
            // A fresh reader and buffer are created on each initialize.
            undecodedTraceReader = new UndecodedTraceReader(
                    undecodedBufferCapacity);
            InetAddress routerInetAddress = InetAddress.getByName(routerAddress);
            routerUdpReader =
                new RouterUdpReaderTask(undecodedTraceReader.getTraceBuffer(),
                        routerInetAddress, interfaceName, getNodes(), getTraceTypes());
            // The discard flag is applied before the thread starts, so the task never runs with a
            // stale setting.
            routerUdpReader.discardIncomingEvents(discardIncomingEvents);
            Thread traceReceiverThread = new Thread(routerUdpReader);
            traceReceiverThread.setPriority(Thread.MAX_PRIORITY);
            traceReceiverThread.start();
        } catch (IOException ioe) {
            throw new ConfigurationException(FAILED_TO_INITIALIZE_ROUTER_READER, ioe);
        } catch (NotBoundException nbe) {
            throw new ConfigurationException(FAILED_TO_INITIALIZE_ROUTER_READER, nbe);
        }

        setProtocolStack(protocolStack);
        setRrcCaseType(handoverType);
        setTimeWindow(start, stop);

        super.initialize();
    }

    public long getTotalSourceSize() {
        return 0;
    }

    @Override
    public String getQueueCapacity() {
        return super.getQueueCapacity();
    }

    protected int getDecodedBufferCapacity() {
        return decodedBufferCapacity;
    }

    public int getUndecodedEventBufferSize() {
        return undecodedTraceReader.getTraceBufferSize();
    }

    /**
     * Returns the shared reader on the first call after initialize and null afterwards.
     */
    protected IReader getNextReader() {
        if (!getNextReaderCalled) {
            getNextReaderCalled = true;
            return undecodedTraceReader;
        }
        return null;
    }

    /**
     * Closes the shared reader, passing the flag through, and then the router task.
     */
    protected void closeReaders(boolean initialize) {
        undecodedTraceReader.close(initialize);
        routerUdpReader.close();
    }

    private Collection<InetAddress> getNodes() throws UnknownHostException {
        Collection<InetAddress> nodeAddresses = new ArrayList<InetAddress>();
        if (!eNodeBList.equals("")) {
            String[] nodes = eNodeBList.split(RouterReader.LIST_SEPARATOR);
            for (String node : nodes) {
                nodeAddresses.add(InetAddress.getByName(node));
            }
        }
        return nodeAddresses;
    }

    /**
     * For example, "A,B" yields [A, B]. Arrays.asList gives a fixed-size list backed by the split
     * array.
     */
    private List<String> getTraceTypes() throws UnknownHostException {
        if (!traceTypes.equals("")) {
            return Arrays.asList(traceTypes.split(RouterReader.LIST_SEPARATOR));
        }
        return new ArrayList<String>();
    }

    /**
     * Updates the stored flag and the running router task.
     */
    public void discardIncomingEvents(boolean discardEvents) {
        discardIncomingEvents = discardEvents;
        routerUdpReader.discardIncomingEvents(discardEvents);
    }

    @Override
    public void emptyEventBuffer() {
        super.emptyEventBuffer();
        undecodedTraceReader.emptyEventBuffer();
    }

    /**
     * Takes effect only at the next initialize, when the buffer is recreated.
     */
    public void setUndecodedBufferCapacity(int undecodedBufferCapacity) {
        this.undecodedBufferCapacity = undecodedBufferCapacity;
    }

}
