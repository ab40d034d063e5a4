// Stand-in for the Aliyun log service (SLS PutLogs, log/reporter/upload: UploadConfig.endpoint),
// which is not reachable here. A small HTTP server on 127.0.0.1 (com.sun.net.httpserver) that
// takes POST /logstores/{store}/shards/lb, checks the body against Content-MD5 and that the request
// is signed ("LOG id:signature"), and keeps each log group it accepts, by "project/store".
package com.elrolix.secret.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogStoreServer {

    private static final Pattern PUT_LOGS = Pattern.compile("^/logstores/([^/]+)/shards/lb$");

    /** One accepted PutLogs call. */
    public static class StoredGroup {
        public final String project;
        public final String logStore;
        public final String body;

        StoredGroup(String project, String logStore, String body) {
            this.project = project;
            this.logStore = logStore;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<StoredGroup> groups = Collections.synchronizedList(new ArrayList<StoredGroup>());

    public LogStoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** The endpoint to configure (UploadConfig.endpoint). */
    public String endpoint() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<StoredGroup> groups() {
        return new ArrayList<>(groups);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Matcher matcher = PUT_LOGS.matcher(exchange.getRequestURI().getPath());
        if (!"POST".equals(exchange.getRequestMethod()) || !matcher.matches()) {
            reply(exchange, 404, "{\"errorCode\":\"LogStoreNotExist\",\"errorMessage\":\"unknown request\"}");
            return;
        }
        byte[] body = Bodies.readAll(exchange.getRequestBody());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the shape of the Authorization header is checked here, whereas the real log service
        // recomputes the signature and rejects a wrong one, so a badly signed request passes this
        // stub.
        if (authorization == null || !authorization.matches("LOG [^:]+:.+")) {
            reply(exchange, 401, "{\"errorCode\":\"Unauthorized\",\"errorMessage\":\"request is not signed\"}");
            return;
        }
        String md5 = exchange.getRequestHeaders().getFirst("Content-MD5");
        if (md5 == null || !md5.equalsIgnoreCase(Bodies.md5Hex(body))) {
            reply(exchange, 400, "{\"errorCode\":\"InvalidContentMD5\",\"errorMessage\":\"body does not match Content-MD5\"}");
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String project = host == null || host.indexOf('.') <= 0 ? "" : host.substring(0, host.indexOf('.'));
        // The stub keeps the body as raw UTF-8 text without decoding it, and it accepts any
        // project or store name.
        groups.add(new StoredGroup(project, matcher.group(1), new String(body, StandardCharsets.UTF_8)));
        reply(exchange, 200, "");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("x-log-requestid", Long.toHexString(System.nanoTime()).toUpperCase(Locale.US));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
        exchange.close();
    }
}
