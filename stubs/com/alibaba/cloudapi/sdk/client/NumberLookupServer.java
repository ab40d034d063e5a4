// Stand-in for the number lookup servers behind the API gateway (ali-mobile.showapi.com and
// blackphone.market.alicloudapi.com), which can't be had: a small HTTP server on 127.0.0.1 that
// answers GET requests from a table the run gives it ("path?query" -> JSON body); anything not
// in the table gets 404. Point HttpApiClient at it with System property cloudapi.host.
package com.alibaba.cloudapi.sdk.client;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class NumberLookupServer implements Closeable {

    private final Map<String, String> table;
    private final ServerSocket serverSocket;

    public NumberLookupServer(Map<String, String> table) throws IOException {
        this.table = new HashMap<>(table);
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "number-lookup-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** host:port to put into cloudapi.host. */
    public String getHost() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = reader.readLine();
                String line;
                while ((line = reader.readLine()) != null && line.length() > 0) {
                    // headers are not needed
                }
                String target = requestLine == null ? "" : requestLine.split(" ")[1];
                String body = table.get(URLDecoder.decode(target, "UTF-8"));
                byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                        + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                // closed, or a broken request: go on with the next one
            }
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
