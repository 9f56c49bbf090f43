/*
 * Stand-in for the decoding framework's Trace Router client (not the real library). The router is
 * not rebuilt; this is the relay format the stand-in expects from it (UTF-8 datagrams):
 * - on start the task binds a UDP socket on the given interface (a name, an address, or empty for
 *   all) at a free port and sends "REGISTER" from it to the router at port ROUTER_PORT (system
 *   property "ltng.routerPort", default 33080); on close it sends "UNREGISTER";
 * - the router then sends each trace to that socket as one datagram
 *   "<node address> <trace type> <record>", single spaces, the record in the record notation, the
 *   trace type one of cpp, hicap, event, nrcelltrace, nruetrace, rtt;
 * - datagrams from other senders are ignored; a trace is kept when its node is in the node list and
 *   its trace type in the trace type list (an empty list keeps all), and is queued with the node as
 *   its source.
 */
package com.ericsson.jango.reader.lte.read;

import com.ericsson.jango.core.util.IQueue;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.rmi.NotBoundException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

public class RouterUdpReaderTask implements Runnable {

    /** The router's UDP port for registrations. */
    public static final int ROUTER_PORT = Integer.getInteger("ltng.routerPort", 33080);

    private final IQueue<TraceInfo> queue;
    private final InetAddress router;
    private final Collection<InetAddress> nodes;
    private final List<String> traceTypes;
    private final DatagramSocket socket;
    private volatile boolean discard;

    /**
     * @throws NotBoundException declared as for the router's registration service; the stand-in's
     *         registration is one datagram and does not fail this way
     */
    public RouterUdpReaderTask(IQueue<TraceInfo> queue, InetAddress router, String interfaceName, Collection<InetAddress> nodes,
            List<String> traceTypes) throws IOException, NotBoundException {
        this.queue = queue;
        this.router = router;
        this.nodes = nodes;
        this.traceTypes = traceTypes;
        this.socket = new DatagramSocket(new InetSocketAddress(localAddress(interfaceName), 0));
        send("REGISTER");
    }

    @Override
    public void run() {
        byte[] buffer = new byte[65535];
        try {
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (!discard && router.equals(packet.getAddress())) {
                    TraceInfo trace = relayed(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    if (trace != null) {
                        queue.put(trace);
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            // the socket was closed
        }
    }

    /** The trace of a relayed datagram when its node and trace type are kept, else null. */
    private TraceInfo relayed(String datagram) {
        String[] parts = datagram.split(" ", 3);
        if (parts.length < 3 || !(traceTypes.isEmpty() || traceTypes.contains(parts[1]))) {
            return null;
        }
        try {
            InetAddress node = InetAddress.getByName(parts[0]);
            return nodes.isEmpty() || nodes.contains(node) ? new TraceInfo(parts[2].replaceAll("[\\r\\n]+$", ""), node) : null;
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public void discardIncomingEvents(boolean discard) {
        this.discard = discard;
    }

    public void close() {
        try {
            send("UNREGISTER");
        } catch (IOException e) {
            // the router is gone
        }
        socket.close();
    }

    private void send(String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, router, ROUTER_PORT));
    }

    /** The first address of the named interface that is not link local, else the name as an address; null for all. */
    private static InetAddress localAddress(String interfaceName) throws IOException {
        if (interfaceName == null || interfaceName.isEmpty()) {
            return null;
        }
        NetworkInterface network = NetworkInterface.getByName(interfaceName);
        if (network == null) {
            return InetAddress.getByName(interfaceName);
        }
        for (Enumeration<InetAddress> addresses = network.getInetAddresses(); addresses.hasMoreElements();) {
            InetAddress address = addresses.nextElement();
            if (!address.isLinkLocalAddress()) {
                return address;
            }
        }
        throw new IOException("No usable address on interface " + interfaceName);
    }
}
