/*
 * Stand-in for the decoding framework's UDP trace receiver (not the real library): it listens on
 * its address and port, and queues each datagram (UTF-8 text, trailing line ends removed) as one
 * record of the record notation, with the sender as its source.
 */
package com.ericsson.jango.reader.lte.read;

import com.ericsson.jango.core.util.IQueue;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UdpReaderTask implements IReaderTask {

    private final IQueue<TraceInfo> queue;
    private final DatagramSocket socket;
    private volatile boolean discard;

    /**
     * @param address the local address, null for all
     * @param protocol the kind of trace expected on the port (the records say what they hold)
     */
    public UdpReaderTask(IQueue<TraceInfo> queue, InetAddress address, int port, String protocol) throws IOException {
        this.queue = queue;
        this.socket = new DatagramSocket(new InetSocketAddress(address, port));
    }

    @Override
    public void run() {
        byte[] buffer = new byte[65535];
        try {
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (!discard) {
                    String record = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    queue.put(new TraceInfo(record.replaceAll("[\\r\\n]+$", ""), packet.getAddress()));
                }
            }
        } catch (IOException | InterruptedException e) {
            // the socket was closed
        }
    }

    @Override
    public void discardIncomingEvents(boolean discard) {
        this.discard = discard;
    }

    @Override
    public void deactivate() {
        socket.close();
    }

    @Override
    public void close() {
        socket.close();
    }
}
