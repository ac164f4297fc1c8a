/*
 * Test helpers that choose where ApiClient sends requests by setting the api.base.url system
 * property, plus a wait loop for the paused main looper. The node news server is started once per
 * JVM and its address is kept in a second property, so later calls only point the API back at it.
 * The canned, silent and unreachable variants reach error paths, and because a test that switches
 * away leaves the property changed, each setUp calls useNewsServer again.
 */
package in.co.ralbelix;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server (stubs/news-server.js, started once per run on a free port),
 * a server with one canned reply for error paths, and a wait for replies delivered to the paused
 * main looper.
 */
final class TestServers {

    /**
     * API_URL holds the address every use method sets; NEWS_SERVER_URL remembers the node server
     * so it is started only once.
     */
    private static final String API_URL = "api.base.url";
    private static final String NEWS_SERVER_URL = "news.server.url";

    private TestServers() {
    }

    /**
     * Points ApiClient at the stand-in server, starting it on first use.
     */
    static String useNewsServer() throws IOException {
        if (System.getProperty(NEWS_SERVER_URL) == null) {
            int port = freePort();
            final Process node = new ProcessBuilder("node", "stubs/news-server.js", String.valueOf(port))
                    .redirectErrorStream(true).start();
            // The hook kills node when the JVM exits, so the process does not outlive the run.
            Runtime.getRuntime().addShutdownHook(new Thread(node::destroy));
            // Blocks until node prints its first line; end of stream or a line without listening
            // throws and leaves the property unset, so the next call tries again.
            String line = new BufferedReader(new InputStreamReader(node.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null || !line.contains("listening")) {
                throw new IOException("news server did not start: " + line);
            }
            System.setProperty(NEWS_SERVER_URL, "http://127.0.0.1:" + port + "/");
        }
        // Runs on every call, pointing the API back at the node server after a test used another
        // address.
        System.setProperty(API_URL, System.getProperty(NEWS_SERVER_URL));
        return System.getProperty(NEWS_SERVER_URL);
    }

    /**
     * Points ApiClient at a server that answers every call with the given status and body.
     */
    static HttpServer useCannedServer(final int status, final String body) throws IOException {
        // Port 0 lets the system pick a free port; the caller owns the returned server and must
        // stop it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the byte count, not the character count, so multi-byte bodies are not
            // cut short.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(API_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /**
     * Points ApiClient at a server that takes calls and never answers them.
     */
    static ServerSocket useSilentServer() throws IOException {
        // The socket accepts connections through its backlog but never reads or replies, so a
        // client waits until it is closed or times out.
        ServerSocket server = new ServerSocket(0);
        System.setProperty(API_URL, "http://127.0.0.1:" + server.getLocalPort() + "/");
        return server;
    }

    /**
     * Points ApiClient at a port where nothing listens.
     */
    static void useUnreachableServer() throws IOException {
        // freePort has already closed its socket, so nothing listens there and connections are
        // refused.
        System.setProperty(API_URL, "http://127.0.0.1:" + freePort() + "/");
    }

    /**
     * Reads one of the stand-in server's records, such as forms or tokens.
     */
    static String read(String path) throws IOException {
        try (InputStream in = new URL(System.getProperty(NEWS_SERVER_URL) + path).openStream()) {
            // The \A delimiter makes the whole stream one token; an empty body throws
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds. The clock moves on
     * too, so that Picasso's delayed batches are delivered.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, while each round also moves the looper's clock on by 20
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the deadline, so a success in the last round still
            // passes.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The real sleep gives background network threads time to post their replies before
            // the next idle.
            Thread.sleep(20);
        }
    }

    private static int freePort() throws IOException {
        // Closing the socket frees the port the system picked, so callers get a number with
        // nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
