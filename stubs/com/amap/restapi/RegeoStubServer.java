/*
 * Stand-in for the Amap reverse-geocoding web service (http://restapi.amap.com/v3/geocode/regeo),
 * which the app (AmapLocationFetcher) calls over HTTP. A small HTTP server: GET
 * /v3/geocode/regeo?location=<lng>,<lat>&... answers an Amap-shaped JSON whose addressComponent
 * is worked out from the coordinates: a few known city areas by bounding box, else a place named
 * after the coordinates rounded to one degree. Point the app's "key_regeo_host" preference at it.
 * Run standalone with `java com.amap.restapi.RegeoStubServer [port]`, or start it in-process.
 */
package com.amap.restapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class RegeoStubServer {

    /** country, province, city, district, then the box: min lat, max lat, min lng, max lng. */
    private static final Object[][] AREAS = {
            {"China", "Beijing", "Beijing", "Dongcheng", 39.4, 40.4, 115.7, 117.4},
            {"China", "Shanghai", "Shanghai", "Huangpu", 30.7, 31.9, 120.9, 122.2},
            {"China", "Guangdong", "Shenzhen", "Futian", 22.4, 22.9, 113.7, 114.6},
            {"France", "Ile-de-France", "Paris", "Paris", 48.7, 49.0, 2.1, 2.6},
            {"United States", "New York", "New York", "Manhattan", 40.5, 40.95, -74.3, -73.7},
            {"Japan", "Tokyo", "Tokyo", "Chiyoda", 35.5, 35.9, 139.5, 140.0},
    };

    private ServerSocket serverSocket;
    private Thread thread;

    /** Starts listening on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "regeo-stub");
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                // closed or a broken client; keep serving until stop()
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = reader.readLine();
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
        int status = 200;
        String body;
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "";
        double[] lngLat = parts.length > 1 && target.startsWith("/v3/geocode/regeo") ? parseLocation(target) : null;
        if (lngLat == null) {
            status = 400;
            body = "{\"status\":\"0\",\"info\":\"INVALID_PARAMS\"}";
        } else {
            body = answer(lngLat[1], lngLat[0]);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request") + "\r\n"
                + "Content-Type: application/json;charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** The "location=lng,lat" parameter, or null. */
    static double[] parseLocation(String target) {
        int q = target.indexOf('?');
        if (q < 0) {
            return null;
        }
        for (String param : target.substring(q + 1).split("&")) {
            int eq = param.indexOf('=');
            if (eq > 0 && "location".equals(param.substring(0, eq))) {
                try {
                    String[] values = URLDecoder.decode(param.substring(eq + 1), "UTF-8").split(",");
                    double lng = Double.parseDouble(values[0].trim());
                    double lat = Double.parseDouble(values[1].trim());
                    if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                        return null;
                    }
                    return new double[]{lng, lat};
                } catch (RuntimeException | IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The Amap-shaped answer for a point. */
    static String answer(double lat, double lng) {
        String country = null, province = null, city = null, district = null;
        for (Object[] area : AREAS) {
            if (lat >= (Double) area[4] && lat <= (Double) area[5] && lng >= (Double) area[6] && lng <= (Double) area[7]) {
                country = (String) area[0];
                province = (String) area[1];
                city = (String) area[2];
                district = (String) area[3];
                break;
            }
        }
        if (country == null) {
            long latCell = Math.round(lat);
            long lngCell = Math.round(lng);
            country = "Region " + (latCell >= 0 ? latCell + "N" : -latCell + "S");
            province = country + " " + (lngCell >= 0 ? lngCell + "E" : -lngCell + "W");
            city = province;
            district = province;
        }
        return String.format(Locale.US, "{\"status\":\"1\",\"info\":\"OK\",\"regeocode\":{\"formatted_address\":\"%s %s %s\","
                        + "\"addressComponent\":{\"country\":\"%s\",\"province\":\"%s\",\"city\":\"%s\",\"district\":\"%s\"}}}",
                country, province, city, country, province, city, district);
    }

    public static void main(String[] args) throws Exception {
        RegeoStubServer server = new RegeoStubServer();
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
        Thread.currentThread().join();
    }
}
