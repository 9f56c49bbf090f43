/* Stand-in for a node that hands out its translation files over HTTP (not a real node): a plain server on loopback. */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the files of one folder at {@code http://127.0.0.1:<port>/<file name>}, the paths at which
 * the program asks a node for its translations (port 80 by default, the port the program uses for
 * {@code http://} nodes). Any other path gives 404.
 * <pre>
 * java -cp "target/classes:target/lib/*" standin.TranslationNode &lt;folder&gt; [port]
 * </pre>
 */
public final class TranslationNode {

    private TranslationNode() {
    }

    public static void main(final String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("Usage: TranslationNode <folder> [port]");
            System.exit(2);
        }
        final File folder = new File(args[0]);
        final int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            final File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            final byte[] data = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            if (data != null) {
                exchange.getResponseBody().write(data);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + folder.getAbsolutePath() + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
