/*
 * Fetches the device's public IP from a plain-text IP echo service and reports it through
 * IpCallback. The last answer is cached together with the network type seen when it arrived. A
 * later call reuses the cache only while the network type is unchanged and the cached value is not
 * empty; otherwise it issues an asynchronous GET through NetManager.
 */
package com.elrolix.secret.log.reporter.util;

import android.text.TextUtils;

import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.download.ResponseBodyListener;
import com.elrolix.secret.common.service.ServiceRegistry;

/**
 * 获取NAT出口公网IP的地址
 */
public class PublicIpFetcher {

    public static final String IP_QUERY_URL = "https://api.ipify.org/?format=text";

    /**
     * Starts empty, so the first call always queries the network; failures never overwrite it.
     */
    private static String cachedIp = "";
    private static NetworkUtil.NetworkType cachedNetworkState;

    public static void fetchPublicIp(final IpCallback callback) {
        // 如果网络没有变化，就不重新取一下IP
        if (!TextUtils.isEmpty(cachedIp)
                && NetworkUtil.getNetworkType(ServiceRegistry.getContext()) == cachedNetworkState) {
            if (callback != null) {
                callback.onResult(cachedIp);
            }
            return;
        }
        NetManager.getInstance()
                .newGetRequest()
                .setUrl(IP_QUERY_URL)
                .enqueue(new ResponseBodyListener() {
                    @Override
                    public void onBody(int statusCode, String body) {
                        if (callback != null) {
                            // The body is passed on and cached as it is, whatever statusCode
                            // holds.
                            callback.onResult(body);
                        }
                        cachedIp = body;
                        // The network type is read when the response arrives, not when the request
                        // was made.
                        cachedNetworkState = NetworkUtil.getNetworkType(ServiceRegistry.getContext());
                    }

                    @Override
                    public void onFailure(int statusCode, String body) {
                        if (callback != null) {
                            // A failure reports an empty string and leaves the cache untouched.
                            callback.onResult("");
                        }
                    }
                });
    }

    public interface IpCallback {
        void onResult(String ip);
    }

}
