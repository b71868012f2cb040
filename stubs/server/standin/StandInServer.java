// STAND-IN SERVER, not a real service: for tests and local runs only. It plays the servers that the
// game fetches from: the consent form's vendor list (mcp-vendor-list-bg.json beside this folder,
// made up for tests) and the "request in the EEA" answer of the pubvendors URL (settable). Every
// request it gets is recorded (path and query); any other path is answered 200 "OK" (the game's
// ping URLs). Point the app at it with the system property crossword.server=http://127.0.0.1:PORT.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {
    public static final String VENDOR_LIST = "stubs/server/mcp-vendor-list-bg.json";

    /** Paths (with "?query" when there is one) of the requests received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The pubvendors answer: whether the request comes from the EEA (or from an unknown place). */
    public volatile boolean inEea = true;

    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        byte[] vendorList = Files.readAllBytes(Paths.get(VENDOR_LIST));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer stub = new StandInServer(http);
        http.createContext("/", exchange -> stub.answer(exchange, vendorList));
        http.start();
        return stub;
    }

    /** The value for the crossword.server property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, byte[] vendorList) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        byte[] body;
        if (path.equals("/mcp-vendor-list-bg.json")) {
            body = vendorList;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else if (path.equals("/getconfig/pubvendors")) {
            body = ("{\"is_request_in_eea_or_unknown\":" + inEea + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            body = "OK".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs it alone (from the project folder): java -cp target/test-classes standin.StandInServer [port] */
    public static void main(String[] args) throws IOException {
        StandInServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + stub.url());
    }
}
