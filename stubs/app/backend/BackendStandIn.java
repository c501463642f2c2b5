// Stand-in for the app's backend (config, server list, app filter list, IP lookup, client/useserver):
// a small HTTP server on 127.0.0.1 that answers each known path with the JSON of its data file.
// The app reaches it through AppUtils.backendHost ("http://127.0.0.1:PORT"), which keeps the path.
package app.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class BackendStandIn {
    /**
     * The data files beside this class, from the project folder.
     */
    public static final File DEFAULT_DATA = new File("stubs/app/backend/data");

    /**
     * Path -> data file.
     */
    public static final Map<String, String> FILES = new HashMap<>();

    static {
        FILES.put("/client/config", "config.json");
        FILES.put("/client/servers", "servers.json");
        FILES.put("/client/useserver", "useserver.json");
        FILES.put("/pkg/list", "pkg_list.json");
        FILES.put("/util/ipJson", "ip.json");
    }

    public final File dataDir;
    private HttpServer server;

    public BackendStandIn(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Listens on 127.0.0.1:port (0 picks a free port); returns the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String name = FILES.get(exchange.getRequestURI().getPath());
        File file = name == null ? null : new File(dataDir, name);
        byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Usage: BackendStandIn [port [dataDir]]; port 18080 by default.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dir = args.length > 1 ? new File(args[1]) : DEFAULT_DATA;
        port = new BackendStandIn(dir).start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + " serving " + dir.getAbsolutePath());
    }
}
