/*
 * Stand-in for the feedback server the app posts its feedback form to, which cannot be had here.
 * It accepts each POST, stores its body as feedback-<n>.xml in a folder and answers 200; anything
 * else gets 405. Start it on this machine (see README):
 *   java stubs/feedbackserver/FeedbackServer.java [port] [folder]
 * The app's feedback_url setting points at http://127.0.0.1:8765/feedback. Not part of the app.
 */
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class FeedbackServer {
    private final HttpServer server;

    private FeedbackServer(HttpServer server) {
        this.server = server;
    }

    public static FeedbackServer start(int port, final File folder) throws IOException {
        folder.mkdirs();
        final AtomicInteger count = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream body = exchange.getRequestBody()) {
                    Files.copy(body, new File(folder, "feedback-" + count.incrementAndGet() + ".xml").toPath());
                }
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return new FeedbackServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File folder = new File(args.length > 1 ? args[1] : "feedback");
        start(port, folder);
        System.out.println("Feedback server on http://127.0.0.1:" + port + "/, storing in " + folder.getAbsolutePath());
    }
}
