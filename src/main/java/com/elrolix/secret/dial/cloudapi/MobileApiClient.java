/*
 * Lazily creates one HTTPS client for a number-lookup gateway host. It is set up with an app key
 * and secret and the platform's default trust store and hostname verifier, the same way as
 * BlackphoneMarketClient. queryNumber sends one asynchronous GET through the base class and
 * delivers the result only to the given ApiCallback.
 */
package com.elrolix.secret.dial.cloudapi;

import com.alibaba.cloudapi.sdk.client.HttpApiClient;
import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MobileApiClient extends HttpApiClient {
    public static final String HOST = "ali-mobile.showapi.com";

    /**
     * Volatile, so a thread that sees a non-null instance also sees its completed constructor
     * work.
     */
    private static volatile MobileApiClient instance;

    private MobileApiClient() {
        HttpClientBuilderParams builderParams = new HttpClientBuilderParams();
        builderParams.setScheme(Scheme.HTTPS);
        builderParams.setHost(HOST);
        builderParams.setAppKey("YOUR_APP_KEY");
        builderParams.setAppSecret("YOUR_APP_SECRET");

        // platform default trust store
        X509TrustManager x509TrustManager = null;
        SSLContext sslContext = null;
        try {
            // Initializing with a null KeyStore uses the system's default trusted certificates.
            // The first trust manager is used as the X509TrustManager.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            x509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyManagementException e) {
        } catch (KeyStoreException e) {
        }

        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        builderParams.setSslSocketFactory(sslContext.getSocketFactory());
        builderParams.setX509TrustManager(x509TrustManager);
        builderParams.setHostnameVerifier(hostnameVerifier);

        // Passes the TLS and credential settings to the base class before any request can be sent.
        init(builderParams);

    }


    /**
     * Double-checked locking on the class object, so only one client is ever constructed.
     */
    public static MobileApiClient getInstance() {
        if (instance == null) {
            synchronized (MobileApiClient.class) {
                if (instance == null) {
                    instance = new MobileApiClient();
                }
            }
        }

        return instance;
    }

    public void queryNumber(String phoneNumber, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/6-1");
        // The number goes out as a required query parameter named "num". The request is sent
        // asynchronously and the reply is passed to callback.
        request.addParam("num", phoneNumber, ParamPosition.QUERY, true);

        sendAsyncRequest(request, callback);
    }


}
