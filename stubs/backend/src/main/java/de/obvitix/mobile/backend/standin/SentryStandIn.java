package de.obvitix.mobile.backend.standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the crash-reporting service (Sentry) that the app's SentryCrashHandler reports to through the Sentry
 * SDK. It is not the real service: a small HTTP server (JDK only) on 127.0.0.1 that takes the envelopes the SDK POSTs
 * to the DSN pointing at it (/api/PROJECT/envelope/, gzip or plain) and keeps the events in them, as JSON, oldest
 * first. An envelope is a header line, then items, each a header line (its type, and its payload's length when given)
 * and the payload; items other than events (sessions, ...) are taken and dropped. No key is checked.
 */
public class SentryStandIn {

    private static final Pattern LENGTH = Pattern.compile("\"length\"\\s*:\\s*(\\d+)");
    private static final Pattern EVENT = Pattern.compile("\"type\"\\s*:\\s*\"event\"");

    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * Starts the server on 127.0.0.1 at the port of the DSN, fixed in the manifest: while another run on this machine
     * holds it, it waits (up to two minutes).
     */
    public SentryStandIn start(int port) throws IOException, InterruptedException {
        for (long end = System.currentTimeMillis() + 120_000; server == null; ) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException taken) {
                if (System.currentTimeMillis() > end) {
                    throw taken;
                }
                Thread.sleep(200);
            }
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The events received so far (each its JSON).
     */
    public List<String> events() {
        return events;
    }

    private void handle(HttpExchange exchange) throws IOException {
        boolean envelope = exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().matches("/api/[^/]+/envelope/?");
        if (envelope) {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            keepEvents(in.readAllBytes());
        }
        byte[] answer = "{}".getBytes(UTF_8);
        exchange.sendResponseHeaders(envelope ? 200 : 404, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private void keepEvents(byte[] envelope) {
        int at = lineEnd(envelope, 0) + 1;
        while (at < envelope.length) {
            int headerEnd = lineEnd(envelope, at);
            String header = new String(envelope, at, headerEnd - at, UTF_8);
            Matcher length = LENGTH.matcher(header);
            int start = headerEnd + 1;
            int end = length.find() ? Math.min(envelope.length, start + Integer.parseInt(length.group(1))) : lineEnd(envelope, start);
            if (EVENT.matcher(header).find()) {
                events.add(new String(envelope, start, end - start, UTF_8));
            }
            at = end + 1;
        }
    }

    private static int lineEnd(byte[] bytes, int from) {
        int i = from;
        while (i < bytes.length && bytes[i] != '\n') {
            i++;
        }
        return i;
    }
}
