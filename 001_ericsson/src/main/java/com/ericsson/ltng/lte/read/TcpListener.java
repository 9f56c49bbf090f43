/*
 * Accepts TCP connections on one port and starts a reader task for each connection that writes
 * traces into a shared queue. run loops in acceptClients until deactivate sets the close flag and
 * closes the server socket, which makes the blocked accept throw and ends the thread. The
 * readerTasks list doubles as the lock for the sockets, the tasks and the discard flag. A socket
 * accepted while deactivate runs is therefore either closed at once or added to socketList and
 * closed there.
 */
package com.ericsson.ltng.lte.read;

import com.ericsson.jango.core.util.IQueue;
import com.ericsson.jango.reader.lte.read.EventTcpReaderTask;
import com.ericsson.jango.reader.lte.read.IReaderTask;
import com.ericsson.jango.reader.lte.read.NrPmEventTcpReaderTask;
import com.ericsson.jango.reader.lte.read.TraceInfo;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class TcpListener implements Runnable {

    /**
     * Client sockets accepted so far; deactivate closes them.
     */
    private final List<Socket> socketList = new ArrayList<Socket>();
    /**
     * One task per accepted connection; this list is also the lock for the shared state.
     */
    private final List<IReaderTask> readerTasks = new ArrayList<IReaderTask>();
    private final IQueue<TraceInfo> queue;
    /**
     * "NrPmEvent" selects NrPmEventTcpReaderTask for each connection; any other value selects
     * EventTcpReaderTask.
     */
    private final String protocol;
    private final int port;
    private final ServerSocket serverSocket;
    private boolean close;
    /**
     * Copied into each new task when it is registered.
     */
    private boolean discardEvents;

    /**
     * Binds immediately with a backlog of 50; a null address listens on all local addresses.
     */
    public TcpListener(final InetAddress address, final int port, String protocol, String protocolStack, final IQueue<TraceInfo> queue) throws IOException {
        this.port = port;
        this.queue = queue;
        this.protocol = protocol;
        try {
            serverSocket = new ServerSocket(port, 50, address);
        } catch (BindException binde) {
            // Rethrows with the port and address added, for example "... on port 51543 on address
            // *".
            throw new BindException(binde.getMessage() + " when trying to bind to port "
                    + port + " on address " + (address == null ? "*" : address) + ". Please make sure "
                    + "no other application is listening to that port, and the address is correctly configured.");
        }
    }

    @Override
    public void run() {
        // Cleared at start; the loop runs until deactivate sets it.
        close = false;
        try {
            acceptClients();
        } catch (IOException e) {
            // Accepting stops when the server socket is closed
        }
    }

    /**
     * Holding the lock means a task being registered either gets the new value from this loop or
     * reads it from the field when it is added.
     */
    public void discardIncomingEvents(boolean discardEvents) {
        synchronized (readerTasks) {
            this.discardEvents = discardEvents;
            for (IReaderTask readerTask : readerTasks) {
                readerTask.discardIncomingEvents(discardEvents);
            }
        }
    }

    private void acceptClients() throws IOException {
        while (!close) {
            // Blocks until a client connects, and throws once deactivate closes the server socket.
            Socket tcpSocket = serverSocket.accept();
            synchronized (readerTasks) {
                // Rechecked under the lock, so a connection accepted after deactivate has begun is
                // closed instead of being served.
                if (close) {
                    tcpSocket.close();
                    break;
                }
                socketList.add(tcpSocket);
            }
            try {
                // The task reads from the socket's stream on its own thread, tagged with the
                // listening port and the peer address.
                if ("NrPmEvent".equals(protocol)) {
                    NrPmEventTcpReaderTask streamReader = new NrPmEventTcpReaderTask(port, queue,
                            tcpSocket.getInputStream(), tcpSocket.getInetAddress());
                    synchronized (readerTasks) {
                        streamReader.discardIncomingEvents(discardEvents);
                        readerTasks.add(streamReader);
                    }
                    new Thread(streamReader).start();
                }
                else {
                    EventTcpReaderTask streamReader = new EventTcpReaderTask(port, queue,
                            tcpSocket.getInputStream(), tcpSocket.getInetAddress());
                    synchronized (readerTasks) {
                        streamReader.discardIncomingEvents(discardEvents);
                        readerTasks.add(streamReader);
                    }
                    new Thread(streamReader).start();
                }
            } catch (IOException e) {
                // Skip this client and keep accepting
            }
        }
    }

    /**
     * Sets the flag first, then closes the server socket to unblock accept, then stops every task
     * and closes every client socket. An IOException stops the remaining closes and is printed.
     */
    public void deactivate() {
        close = true;
        try {
            serverSocket.close();
            synchronized (readerTasks) {
                for (IReaderTask readerTask : readerTasks) {
                    readerTask.deactivate();
                }
                for (Socket socket : socketList) {
                    socket.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
