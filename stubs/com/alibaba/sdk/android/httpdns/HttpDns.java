// Stand-in for the Aliyun HTTPDNS SDK's HttpDns entry point (com.aliyun.ams:alicloud-android-httpdns),
// which Maven Central does not serve. It hands out one service per account; that service keeps an
// empty cache, since no HTTPDNS server is reachable.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {

    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    private HttpDns() {
    }

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            final Map<String, String> cache = new HashMap<>();
            service = new HttpDnsService() {
                @Override
                public String getIpByHostAsync(String host) {
                    synchronized (cache) {
                        return cache.get(host);
                    }
                }
            };
            SERVICES.put(accountId, service);
        }
        return service;
    }
}
