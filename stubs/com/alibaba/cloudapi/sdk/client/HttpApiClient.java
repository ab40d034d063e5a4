// Stand-in for com.alibaba.cloudapi.sdk.client.HttpApiClient, the one class the API gateway SDK
// (com.aliyun.api.gateway:sdk-core-java 1.1.7, served) lacks in this version: the SDK's own
// OkHttp3Client under the old name. The gateway host can be replaced by a setting: the system
// property "cloudapi.host" (host:port, plain HTTP), e.g. the local NumberLookupServer.
package com.alibaba.cloudapi.sdk.client;

import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

public class HttpApiClient extends OkHttp3Client {

    public static final String HOST_PROPERTY = "cloudapi.host";

    @Override
    public void init(HttpClientBuilderParams params) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && host.length() > 0) {
            params.setHost(host);
            params.setScheme(Scheme.HTTP);
        }
        super.init(params);
    }
}
