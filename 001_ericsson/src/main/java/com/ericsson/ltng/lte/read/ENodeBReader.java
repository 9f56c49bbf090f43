/*
 * Opens network listeners for trace and event streams and feeds everything they receive into one
 * shared undecoded-trace buffer, which the base reader drains through a single child reader.
 * initialize resets per-run state and resolves the configured interface name or address. For each
 * usable address it starts three UDP reader tasks and two or three TCP listeners, each on its own
 * thread. The discard flag is kept both here and in each started task, so listeners created by a
 * later initialize start with the current setting. closeReaders stops the shared reader, the UDP
 * tasks and the TCP listeners.
 */
package com.ericsson.ltng.lte.read;

import com.ericsson.jango.core.read.IReader;
import com.ericsson.jango.reader.lte.read.IReaderTask;
import com.ericsson.jango.reader.lte.read.UdpReaderTask;
import com.ericsson.jango.reader.lte.read.UndecodedTraceReader;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.event.IProducerControl;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.read.AbstractReader;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

@LTResource(version = "1.0.0", role = ResourceRole.PRODUCER, name = "eNodeB reader",
        description = "Listens for events from the eNodeB", image = "enodeb16")
public class ENodeBReader extends AbstractReader implements IProducerControl {

    /**
     * Prefix for the configuration errors raised in initialize; the specific reason is appended
     * after a colon.
     */
    private static final String COULD_NOT_REGISTER_NETWORK_PORT = "Could not register needed network port";
    @LTProperty(description = "Protocol stack used for decoding protocols", defaultValue = "LTE")
    private String protocolStack = "LTE";

    @LTProperty(description = "Start Time", defaultValue = "")
    private String start = "";

    @LTProperty(description = "Stop Time", defaultValue = "")
    private String stop = "";

    @LTProperty(description = "case type in RrcContainer:pd1 or pd2", defaultValue = "")
    private String handoverType = "";

    @LTProperty(description = "Trace and Error port number", defaultValue = "33078")
    private int portTE = 33078;

    @LTProperty(description = "HiCap port number", defaultValue = "33079")
    private int portHiCap = 33079;

    @LTProperty(description = "Event streaming UDP port number", defaultValue = "51543")
    private int portEventStreamingUdp = 51543;

    /**
     * Shares its default with the UDP event port; a UDP and a TCP socket can use the same port
     * number without conflict.
     */
    @LTProperty(description = "Event streaming TCP port number", defaultValue = "51543")
    private int portEventStreamingTcp = 51543;

    @LTProperty(description = "NR Cell Trace streaming TCP port number", defaultValue = "51544")
    private int portNrCellTraceStreamingTcp = 51544;

    /**
     * When this equals the NR cell trace port, createListeners opens only one NR listener, since a
     * second TCP bind to the same port and address would fail.
     */
    @LTProperty(description = "NR UE Trace streaming TCP port number", defaultValue = "51545")
    private int portNrUeTraceStreamingTcp = 51545;

    /**
     * Empty means listen on all local addresses; otherwise the value is tried first as an
     * interface name, then as a host name or literal IP address.
     */
    @LTProperty(description = "Listen for traces on this network interface name or IP address", defaultValue = "")
    private String interfaceName = "";

    @LTProperty(description = "Discard incoming events", defaultValue = "false")
    private boolean discardIncomingEvents;

    /**
     * Handed to the base class through getDecodedBufferCapacity.
     */
    @LTProperty(description = "Decoded buffer capacity", defaultValue = "100")
    private int decodedBufferCapacity;

    /**
     * Capacity of the UndecodedTraceReader created in each initialize; every listener writes into
     * that reader's trace buffer.
     */
    @LTProperty(description = "Undecoded buffer capacity", defaultValue = "10000")
    private int undecodedBufferCapacity;

    private UndecodedTraceReader undecodedTraceReader;

    /**
     * UDP tasks started by the current initialize; discardIncomingEvents and closeReaders walk
     * this list.
     */
    private List<IReaderTask> readerTasks = new ArrayList<IReaderTask>();

    /**
     * TCP listeners started by the current initialize, each accepting its own connections.
     */
    private List<TcpListener> tcpListeners = new ArrayList<TcpListener>();

    /**
     * Makes getNextReader return the shared reader only once per initialize.
     */
    private boolean getNextReaderCalled = false;

    protected int getDecodedBufferCapacity() {
        return decodedBufferCapacity;
    }

    @Override
    public void initialize() throws ConfigurationException {
        // Reset first, so that getNextReader hands out the new reader and the lists hold only the
        // listeners opened by this call.
        getNextReaderCalled = false;
        readerTasks.clear();
        tcpListeners.clear();
        undecodedTraceReader = new UndecodedTraceReader(
            undecodedBufferCapacity);
        try {
            if (interfaceName != null && interfaceName.length() != 0) {
                NetworkInterface network = NetworkInterface
                    .getByName(interfaceName);
                if (network == null) {
                    try {
                        InetAddress address = InetAddress
                            .getByName(interfaceName);
                        createListeners(address);
                    } catch (UnknownHostException uhe) {
                        throw new ConfigurationException(
                            COULD_NOT_REGISTER_NETWORK_PORT
                            + ": Unknown host");
                    }
                } else {
                    // Link-local addresses are skipped, and each remaining address of the
                    // interface gets a full set of listeners; an interface with one IPv4 and one
                    // global IPv6 address gets two sets.
                    boolean atLeastOneListener = false;
                    Enumeration<InetAddress> inetAddresses = network
                        .getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses
                            .nextElement();
                        if (!inetAddress.isLinkLocalAddress()) {
                            createListeners(inetAddress);
                            atLeastOneListener = true;
                        }
                    }
                    if (!atLeastOneListener) {
                        throw new ConfigurationException(
                            COULD_NOT_REGISTER_NETWORK_PORT
                            + ": No external interface found");
                    }
                }
            } else {
                // A null address binds the sockets to every local address, shown as "*" in
                // TcpListener's bind error.
                createListeners(null);
            }
        } catch (IOException ioe) {
            StringBuilder message = new StringBuilder(COULD_NOT_REGISTER_NETWORK_PORT);
            if (ioe.getMessage() != null) {
                message.append(": ");
                message.append(ioe.getMessage());
            }
            // Some listeners of this call may already be running on their threads when a later
            // bind fails, so terminate runs before the error is reported.
            terminate();
            throw new ConfigurationException(message.toString(), ioe);
        }

        // Decoding settings are applied only after all listeners are open, and the base
        // initialization comes last.
        setProtocolStack(protocolStack);
        setRrcCaseType(handoverType);
        setTimeWindow(start, stop);

        super.initialize();
    }

    /**
     * Opens the listener set for one address. With the default ports these are UDP 33078, 33079
     * and 51543, and TCP 51543, 51544 and 51545. The first IOException skips the remaining
     * listeners and propagates to initialize.
     */
    private void createListeners(InetAddress address) throws IOException {
        createUdpReaderTask(address, portTE, "CPP");
        createUdpReaderTask(address, portHiCap, "HiCap");
        createUdpReaderTask(address, portEventStreamingUdp, "LTEEvent");
        createTcpListener(address, portEventStreamingTcp, "LTEEvent");
        createTcpListener(address, portNrCellTraceStreamingTcp, "NrPmEvent");
        if (portNrUeTraceStreamingTcp != portNrCellTraceStreamingTcp) {
            createTcpListener(address, portNrUeTraceStreamingTcp, "NrPmEvent");
        }
    }

    /**
     * TcpListener binds its server socket in its constructor, so a bind failure throws before the
     * listener is recorded or its thread is started.
     */
    private void createTcpListener(InetAddress address, int port, String protocol) throws IOException {
        TcpListener tcpListener = new TcpListener(address, port, protocol, protocolStack,
                undecodedTraceReader.getTraceBuffer());
        tcpListener.discardIncomingEvents(discardIncomingEvents);
        tcpListeners.add(tcpListener);
        new Thread(tcpListener).start();
    }

    /**
     * The task is recorded and started only after its constructor succeeds; all UDP tasks share
     * the one undecoded trace buffer.
     */
    private void createUdpReaderTask(InetAddress address, int port, String protocol) throws IOException {
        UdpReaderTask reader = new UdpReaderTask(
                undecodedTraceReader.getTraceBuffer(), address, port, protocol);
        reader.discardIncomingEvents(discardIncomingEvents);
        readerTasks.add(reader);
        new Thread(reader).start();
    }

    /**
     * Stores the flag for listeners created later and pushes it to every running UDP task and TCP
     * listener.
     */
    public void discardIncomingEvents(boolean discardEvents) {
        discardIncomingEvents = discardEvents;
        for (IReaderTask readerTask : readerTasks) {
            readerTask.discardIncomingEvents(discardEvents);
        }
        for (TcpListener tcpListener : tcpListeners) {
            tcpListener.discardIncomingEvents(discardEvents);
        }
    }

    public int getUndecodedEventBufferSize() {
        return undecodedTraceReader.getTraceBufferSize();
    }

    @Override
    public void emptyEventBuffer() {
        super.emptyEventBuffer();
        undecodedTraceReader.emptyEventBuffer();
    }

    /**
     * Reports 0, as there is no finite source to measure.
     */
    public long getTotalSourceSize() {
        return 0;
    }

    /**
     * The first call after initialize returns the shared reader and every later call returns null,
     * so the base reader sees exactly one child reader.
     */
    protected IReader getNextReader() {
        if (!getNextReaderCalled) {
            getNextReaderCalled = true;
            return undecodedTraceReader;
        }
        return null;
    }

    /**
     * Closes the shared reader first, passing the flag through, and then stops every UDP task and
     * TCP listener from this run.
     */
    protected void closeReaders(boolean initialize) {
        undecodedTraceReader.close(initialize);
        for (IReaderTask readerTask : readerTasks) {
            readerTask.close();
        }
        for (TcpListener tcpListener : tcpListeners) {
            tcpListener.deactivate();
        }
    }

}
