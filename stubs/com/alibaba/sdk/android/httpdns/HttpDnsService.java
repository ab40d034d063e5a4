// Stand-in for the Aliyun HTTPDNS SDK's HttpDnsService (com.aliyun.ams:alicloud-android-httpdns),
// which Maven Central does not serve. No HTTPDNS server is reachable here, so no host ever has a
// cached answer and callers fall back to the system resolver.
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {

    /**
     * The cached IP for the host, or null when none has been resolved yet.
     */
    String getIpByHostAsync(String host);
}
