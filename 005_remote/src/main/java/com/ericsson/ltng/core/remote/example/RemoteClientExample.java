package com.ericsson.ltng.core.remote.example;

import com.ericsson.ltng.core.remote.IRemoteDataConnection;
import com.ericsson.ltng.core.remote.IRemoteServer;

import java.io.File;
import java.rmi.registry.LocateRegistry;

/**
 * Example client of the remote server: decodes one trace file on the server with the FileLayout
 * template and prints the decoded rows.
 * <p>
 * Arguments: {@code <trace file> [host] [port]}, host localhost and port 1099 by default. The
 * server reads the file itself, so it is passed on as an absolute path.
 */
public class RemoteClientExample {

    private static final String LAYOUT = "remoteExample";

    public static void main(String[] args) throws Exception {
        String file = new File(args[0]).getAbsolutePath();
        String host = args.length > 1 ? args[1] : "localhost";
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 1099;

        IRemoteServer server = (IRemoteServer) LocateRegistry.getRegistry(host, port).lookup(IRemoteServer.NAME);
        System.out.println(server.ping("example client"));

        server.createLayout(LAYOUT, "FileLayout");
        server.updateProperty(LAYOUT, "producer", "filename", file);
        server.executeLayout(LAYOUT);

        IRemoteDataConnection connection = server.createDataConnection(LAYOUT, "storage");
        System.out.println("Columns: " + connection.getColumnNames());
        while (connection.next()) {
            System.out.println(connection.getStringColumnValue("trace"));
        }

        while (server.isLayoutActive(LAYOUT)) {
            Thread.sleep(100);
        }

        // Stops the layout if it still runs and removes it from the server.
        server.interruptLayout(LAYOUT);
    }
}
