// Stand-in for Aliyun OSS and its STS token service (storage/aliyun: OSS endpoint and the STS URL,
// both settings), which are not reachable here. A small HTTP server on 127.0.0.1
// (com.sun.net.httpserver) that hands out a short-lived token at /sts and keeps the bytes of
// objects PUT to it, serves them on GET/HEAD and removes them on DELETE. The real OSS SDK talks to
// it (path-style addressing, as the SDK uses for an IP endpoint). Multipart uploads are not served.
package com.elrolix.secret.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectStoreServer {

    private final HttpServer server;
    /** Stored objects by "bucket/key". */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public ObjectStoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** The OSS endpoint to configure (aliyun.endPoint). */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The STS token URL to configure (aliyun.stsUrl). */
    public String stsUrl() {
        return endpoint() + "/sts";
    }

    public void stop() {
        server.stop(0);
    }

    /** A copy of the stored objects, by "bucket/key". */
    public Map<String, byte[]> objects() {
        return new LinkedHashMap<>(objects);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        if (path.equals("/sts")) {
            reply(exchange, 200, sts().getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        // Any request whose query mentions upload gets 501 here, whereas OSS serves multipart
        // uploads, so only single-request PUTs work against this server.
        if (exchange.getRequestURI().getRawQuery() != null
                && exchange.getRequestURI().getRawQuery().contains("upload")) {
            error(exchange, 501, "NotImplemented", "multipart upload is not served");
            return;
        }
        String name = objectName(exchange.getRequestHeaders().getFirst("Host"), path);
        if (name == null) {
            error(exchange, 400, "InvalidObjectName", "no bucket or key in " + path);
            return;
        }
        switch (method) {
            case "PUT": {
                byte[] body = Bodies.readAll(exchange.getRequestBody());
                objects.put(name, body);
                exchange.getResponseHeaders().set("ETag", "\"" + Bodies.md5Hex(body) + "\"");
                reply(exchange, 200, new byte[0], null);
                break;
            }
            case "GET":
            case "HEAD": {
                byte[] body = objects.get(name);
                if (body == null) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                } else {
                    exchange.getResponseHeaders().set("ETag", "\"" + Bodies.md5Hex(body) + "\"");
                    // Last-Modified is the time of this request, unlike OSS, which reports when
                    // the object was written, so it changes on every read.
                    exchange.getResponseHeaders().set("Last-Modified", httpDate(new Date()));
                    if ("HEAD".equals(method)) {
                        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                        exchange.sendResponseHeaders(200, -1);
                        exchange.close();
                    } else {
                        // The whole object is always sent and a Range header is ignored, unlike
                        // OSS, which returns just the requested bytes.
                        reply(exchange, 200, body, "application/octet-stream");
                    }
                }
                break;
            }
            case "DELETE":
                // Like OSS, deleting a missing object also succeeds.
                objects.remove(name);
                exchange.getResponseHeaders().set("x-oss-request-id", requestId());
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                break;
            default:
                error(exchange, 405, "MethodNotAllowed", method);
        }
    }

    /**
     * Path-style "/bucket/key" for an IP host; virtual-host style "bucket.host" + "/key" otherwise.
     */
    private static String objectName(String host, String path) {
        String hostName = host == null ? "" : host.replaceAll(":\\d+$", "");
        String trimmed = path.startsWith("/") ? path.substring(1) : path;
        if (hostName.isEmpty() || hostName.matches("[0-9.]+") || "localhost".equals(hostName)) {
            int slash = trimmed.indexOf('/');
            return slash > 0 && slash < trimmed.length() - 1 ? trimmed : null;
        }
        int dot = hostName.indexOf('.');
        if (dot <= 0 || trimmed.isEmpty()) {
            return null;
        }
        return hostName.substring(0, dot) + "/" + trimmed;
    }

    private static String sts() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String expiration = iso.format(new Date(System.currentTimeMillis() + 60 * 60 * 1000L));
        // The credentials and token are fixed strings, and serve never reads the request's
        // signature, unlike OSS, which rejects requests not signed with valid credentials.
        return "{\"StatusCode\":200,\"AccessKeyId\":\"STS.local\",\"AccessKeySecret\":\"local-secret\","
                + "\"SecurityToken\":\"local-token\",\"Expiration\":\"" + expiration + "\"}";
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>"
                + message + "</Message><RequestId>" + requestId() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        reply(exchange, status, xml.getBytes(StandardCharsets.UTF_8), "application/xml");
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.getResponseHeaders().set("x-oss-request-id", requestId());
        exchange.getResponseHeaders().set("Date", httpDate(new Date()));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static String requestId() {
        return Long.toHexString(System.nanoTime()).toUpperCase(Locale.US);
    }

    private static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
