package de.obvitix.mobile.devices.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the TruckBox over the truck's WLAN: the box's web interface, on this machine (a run points the app's
 * TRUCKBOX_BASE_URL setting at {@link #getUrl()}). It answers the app's requests from the {@link TruckBox} it is
 * given: fms.fcgi with the realtime data; ddd.fcgi with the remote download status, or with a data set's file (c:
 * data set, op: file type); rdl.fcgi op=start (mask) and op=reset with the status. Anything else is 404. The box's
 * network is named after its serial ({@link #ssid()}); each request's path and query is kept in {@link #received}.
 */
public class TruckBoxWlanStandIn {

    public final List<String> received = new CopyOnWriteArrayList<>();
    private final TruckBox box;
    private final HttpServer server;

    public TruckBoxWlanStandIn(TruckBox box) throws IOException {
        this.box = box;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The name of the box's WLAN, as the box's label gives it. */
    public String ssid() {
        return "truckbox_" + box.serial.toLowerCase();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        received.add(path + (query != null ? "?" + query : ""));
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query != null ? query.split("&") : new String[0]) {
            int eq = pair.indexOf('=');
            parameters.put(pair.substring(0, eq < 0 ? pair.length() : eq),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String op = parameters.getOrDefault("op", "");
        String answer;
        if (path.equals("/fms.fcgi")) {
            answer = box.realtime();
        } else if (path.equals("/ddd.fcgi")) {
            answer = parameters.containsKey("c")
                    ? box.answer("rdl_data", Map.of("FileType", op, "DataSet", parameters.get("c")))
                    : box.answer("rdl_status", Map.of());
        } else if (path.equals("/rdl.fcgi") && (op.equals("start") || op.equals("reset"))) {
            Map<String, String> fields = new HashMap<>();
            fields.put("Mask", parameters.get("mask"));
            answer = box.answer("rdl_" + op, fields);
        } else {
            answer = null;
        }
        byte[] body = (answer != null ? answer : "not found").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer != null ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
