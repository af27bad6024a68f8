package de.obvitix.mobile.backend.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the company back-end web service ("RESTful Simpex") that the app's
 * service/communication/rest/RestfulSimpexClient talks to, the server that commands many devices.
 * It is not the real server: a small HTTP server (JDK only) answering each path and form the
 * client calls, from its own in-memory store (Store): what a dispatcher put in through the admin
 * interface under /admin/ (AdminApi) or through Store in the same process, and what the devices
 * sent. It also serves its own presigned-URL paths for attachment uploads and downloads under
 * /files/, and can publish the push trigger to an MQTT broker (the broker itself is not part of it).
 *
 * <pre>java -jar backend.jar [port] [--mqtt tcp://127.0.0.1:1883]</pre>
 */
public class BackendStandIn {

    private final Store store = new Store();
    private HttpServer server;

    /**
     * Starts the server on 127.0.0.1 (port 0: any free port).
     */
    public BackendStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL to give the app (WEBSERVICE_URI), with the trailing slash the client expects.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        BackendStandIn backend = new BackendStandIn();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--mqtt")) {
                backend.store.setPushBroker(args[++i]);
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        backend.start(port);
        System.out.println("Back-end stand-in listening on " + backend.getUrl() + " (admin interface: " + backend.getUrl() + "admin/)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            if (call.path.length > 0 && call.path[0].equals("admin")) {
                AdminApi.handle(call, store);
            } else if (call.path.length > 0 && call.path[0].equals("files")) {
                files(call);
            } else if (call.is("POST", "InternetUploadingSpeedTest", "receiveData")) {
                call.status = 200;  // the upload speed test: the data itself is dropped
            } else {
                AppApi.handle(call, store);
            }
        } catch (Exception e) {
            e.printStackTrace();
            call.status = 500;
            call.text(String.valueOf(e));
        }
        call.respond();
    }

    /**
     * The presigned URLs: PUT stores the upload, GET returns it; the signature must match.
     */
    private void files(Call call) {
        String key = String.join("/", Arrays.copyOfRange(call.path, 1, call.path.length));
        synchronized (store) {
            Store.StoredFile file = store.files.get(key);
            if (file == null) {
                call.status = 404;
            } else if (!file.signature.equals(call.query.get("signature"))) {
                call.status = 403;
            } else if (call.method.equals("PUT")) {
                file.bytes = call.body;
                if (call.header("Content-Type") != null) {
                    file.contentType = call.header("Content-Type");
                }
            } else if (file.bytes == null) {
                call.status = 404;
            } else {
                call.contentType = file.contentType;
                call.response = file.bytes;
            }
        }
    }

    /**
     * One HTTP request (body already un-gzipped, form fields and query decoded) and its answer.
     */
    static final class Call {
        final HttpExchange exchange;
        final String method;
        final String[] path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, List<String>> form = new LinkedHashMap<>();
        final byte[] body;
        int status = 200;
        String contentType = "text/xml; charset=utf-8";
        byte[] response = new byte[0];

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            // a path starting with "//" (base URL + "/path") reads as an authority
            String rawPath = uri.getRawAuthority() == null ? uri.getRawPath() : uri.getRawAuthority() + "/" + uri.getRawPath();
            this.path = Arrays.stream(rawPath.split("/")).filter(s -> !s.isEmpty())
                    .map(s -> URLDecoder.decode(s, StandardCharsets.UTF_8)).toArray(String[]::new);
            String rawQuery = uri.getRawQuery();
            if (rawQuery != null) {
                parse(rawQuery).forEach((k, v) -> query.put(k, v.get(0)));
            }
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(header("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            body = in.readAllBytes();
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parse(bodyText()));
            }
        }

        private static Map<String, List<String>> parse(String text) {
            Map<String, List<String>> values = new LinkedHashMap<>();
            for (String pair : text.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            }
            return values;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * A form field, else a query parameter, else null.
         */
        String param(String name) {
            List<String> values = form.get(name);
            return values != null ? values.get(0) : query.get(name);
        }

        /**
         * Method (null for any) and path segments ("*" for any) match.
         */
        boolean is(String method, String... pattern) {
            if ((method != null && !method.equals(this.method)) || pattern.length != path.length) {
                return false;
            }
            for (int i = 0; i < pattern.length; i++) {
                if (!pattern[i].equals("*") && !pattern[i].equals(path[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * This server's base URL as the caller reached it.
         */
        String base() {
            return "http://" + header("Host") + "/";
        }

        void xml(String xml) {
            response = xml.getBytes(StandardCharsets.UTF_8);
        }

        void text(String text) {
            contentType = "text/plain; charset=utf-8";
            response = text.getBytes(StandardCharsets.UTF_8);
        }

        void respond() throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, response.length == 0 ? -1 : response.length);
            if (response.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    new ByteArrayInputStream(response).transferTo(out);
                }
            }
            exchange.close();
        }
    }
}
