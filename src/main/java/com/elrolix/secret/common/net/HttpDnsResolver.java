/*
 * Resolves host names for OkHttp through one shared HttpDNS service, and falls back to the system
 * resolver when the service returns no address. getInstance builds the instance lazily, and OkHttp
 * then calls lookup for each connection.
 */
package com.elrolix.secret.common.net;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.elrolix.secret.base.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {

    private static final String ACCOUNT_ID = "YOUR_HTTPDNS_ACCOUNT_ID";
    private HttpDnsService httpDnsService;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance;
     * only the first caller's context is ever used.
     */
    private static volatile HttpDnsResolver instance;

    private HttpDnsResolver(Context context) {
        httpDnsService = HttpDns.getService(context, ACCOUNT_ID);
    }

    public static HttpDnsResolver getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (HttpDnsResolver.class) {
                if (instance == null) {
                    instance = new HttpDnsResolver(applicationContext);
                }
            }
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String ipStr = httpDnsService.getIpByHostAsync(hostname);
        if (ipStr != null) {
            Logger.debug("obtain ip from HttpDNS, ip:" + ipStr);
            // An IP literal is parsed without a DNS query, so this yields a single address.
            return Arrays.asList(InetAddress.getAllByName(ipStr));
        } else {
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
