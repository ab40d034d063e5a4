// Stand-in for the app's API server (common/api/ApiUrls: membershipPayInfo, requestExperienceVip,
// checkOrderStatus, checkVipStatus, sync), which is not reachable here. A small HTTP server on
// 127.0.0.1 (com.sun.net.httpserver) that serves the membership plans and answers every order,
// trial and VIP request as a server that has seen no payment: nothing is granted unless a test
// records a membership (setMemberInfo). Sync items it is
// sent are kept under a new anchor and acknowledged (status 9, a delete keeps status 2); the items
// it keeps above the client's maxAnchor per identifier are sent back to it.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private final HttpServer server;
    private final String payInfo;
    /** Requests seen, by path, with their form fields. */
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Sync items kept, by identifier + "/" + cuid. */
    private final Map<String, JSONObject> syncItems = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    private long lastAnchor;
    private volatile JSONObject memberInfo;

    /** Serves the server's own plan list (see plans()). */
    public ApiServer() throws IOException, JSONException {
        this(plans());
    }

    /**
     * @param payInfo the "payInfo" object served by membershipPayInfo (plans per rightLevelN)
     */
    public ApiServer(JSONObject payInfo) throws IOException {
        this.payInfo = payInfo.toString();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (JSONException e) {
                    reply(exchange, 500, "{\"message\":\"" + e.getMessage() + "\"}");
                }
            }
        });
        server.start();
    }

    /** Base URL ending in "/", as ApiUrls expects. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    /** Test setup: the membership this server has on record (none until set). */
    public void setMemberInfo(JSONObject memberInfo) {
        this.memberInfo = memberInfo;
    }

    public Map<String, JSONObject> syncItems() {
        return new LinkedHashMap<>(syncItems);
    }

    private void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(Bodies.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            form.putAll(parseForm(rawQuery));
        }
        form.put("_path", path);
        requests.add(form);

        if (path.endsWith("/membershipPayInfo")) {
            JSONObject body = new JSONObject();
            body.put("payInfo", new JSONObject(payInfo));
            body.put("memberInfo", memberInfo != null ? memberInfo : noMembership());
            reply(exchange, 200, body.toString());
        } else if (path.endsWith("/checkVipStatus")) {
            // Unless a test recorded a membership, the free level comes back.
            JSONObject body = new JSONObject();
            body.put("memberInfo", memberInfo != null ? memberInfo : noMembership());
            reply(exchange, 200, body.toString());
        } else if (path.endsWith("/requestExperienceVip")) {
            reply(exchange, 403, "{\"code\":403,\"message\":\"trial not granted\"}");
        } else if (path.endsWith("/checkOrderStatus")) {
            reply(exchange, 404, "{\"code\":404,\"message\":\"order not paid\"}");
        } else if (path.endsWith("/sync")) {
            reply(exchange, 200, sync(form.get("content")).toString());
        } else {
            reply(exchange, 404, "{\"code\":404,\"message\":\"unknown api\"}");
        }
    }

    private JSONObject sync(String content) throws JSONException {
        JSONObject request = content == null ? new JSONObject() : new JSONObject(content);
        JSONArray items = request.optJSONArray("items");
        JSONArray reply = new JSONArray();
        Set<String> sent = new HashSet<>();
        synchronized (syncItems) {
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = new JSONObject(items.getJSONObject(i).toString());
                String key = item.optString("identifier") + "/" + item.optString("cuid");
                item.put("anchor", ++lastAnchor);
                syncItems.put(key, item);
                sent.add(key);
                JSONObject ack = new JSONObject(item.toString());
                if (item.optInt("status") != 2) {
                    ack.put("status", 9);
                }
                reply.put(ack);
            }
            JSONObject maxAnchor = request.optJSONObject("maxAnchor");
            for (Map.Entry<String, JSONObject> entry : syncItems.entrySet()) {
                JSONObject item = entry.getValue();
                if (maxAnchor != null && !sent.contains(entry.getKey())
                        && item.optLong("anchor") > maxAnchor.optLong(item.optString("identifier"))) {
                    reply.put(item);
                }
            }
        }
        JSONObject body = new JSONObject();
        body.put("items", reply);
        body.put("hasMoreData", false);
        return body;
    }

    /**
     * The plans this server sells: levels 0..4 as "rightLevelN", each with its memberInfo and
     * price tiers (prices per month, in yuan).
     */
    public static JSONObject plans() throws JSONException {
        JSONObject payInfo = new JSONObject();
        double[][] tiers = {{}, {}, {6.5, 5.5, 4.25}, {12.8, 10.5, 8.8}, {18.8, 15.5, 12.5}};
        int[] maxCount = {100, 500, 1000, 5000, Integer.MAX_VALUE};
        int[] cloudSize = {0, 1, 5, 20, 100};
        int[] months = {1, 3, 12};
        for (int level = 0; level < tiers.length; level++) {
            JSONObject memberInfo = new JSONObject();
            memberInfo.put("rightLevel", level);
            memberInfo.put("maxCount", maxCount[level]);
            memberInfo.put("priceUnit", "¥");
            memberInfo.put("price", tiers[level].length > 0 ? tiers[level][0] : 0);
            memberInfo.put("maxCloudSize", cloudSize[level]);
            JSONArray priceInfo = new JSONArray();
            for (int i = 0; i < tiers[level].length; i++) {
                JSONObject tier = new JSONObject();
                tier.put("index", i);
                tier.put("monthCount", months[i]);
                tier.put("pricePerMonth", tiers[level][i]);
                tier.put("originPricePerMonth", tiers[level][0]);
                tier.put("priceUnit", "¥");
                priceInfo.put(tier);
            }
            JSONObject levelJson = new JSONObject();
            levelJson.put("memberInfo", memberInfo);
            levelJson.put("priceInfo", priceInfo);
            payInfo.put("rightLevel" + level, levelJson);
        }
        return payInfo;
    }

    private static JSONObject noMembership() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("rightLevel", 0);
        info.put("expired", false);
        info.put("remainDays", 0);
        info.put("remainDaysInfo", 0);
        info.put("amount", 0);
        return info;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
