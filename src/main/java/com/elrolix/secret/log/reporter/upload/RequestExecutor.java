/*
 * Turns a PutLogRequest into a signed HTTP POST and runs it on a pool shared by every executor.
 * asyncExecute serializes the log group once, then loops on a pool thread: buildMessage makes
 * fresh headers, a new date and a new signature, and send executes the call and maps failures to
 * UploadException. The retry policy then decides whether to wait and try again. The outcome goes
 * both to the callback and to the Future behind the returned UploadTask. Each executor owns one
 * OkHttpClient built from its config and one RetryPolicy.
 */
package com.elrolix.secret.log.reporter.upload;

import com.elrolix.secret.log.reporter.method.HttpMethod;
import com.elrolix.secret.log.reporter.response.AbstractResponseParser;
import com.elrolix.secret.log.reporter.retry.RetryPolicy;
import com.elrolix.secret.log.reporter.retry.RetryType;
import com.elrolix.secret.log.reporter.upload.credential.BasicCredentials;
import com.elrolix.secret.log.reporter.upload.credential.CredentialProvider;
import com.elrolix.secret.log.reporter.util.HashUtil;
import com.elrolix.secret.log.reporter.util.UserAgent;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends PutLogs requests to the log service: POST /logstores/{store}/shards/lb on the project's
 * host, signed with hmac-sha1 over the x-log-* headers. Runs on a small pool and retries as
 * RetryPolicy says.
 */
public class RequestExecutor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Static, so all executors together run at most MAX_CONNECTIONS uploads at once, and further
     * tasks wait in the queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(UploadConfig.MAX_CONNECTIONS);

    private final URI endpoint;
    private final CredentialProvider credentialProvider;
    private final OkHttpClient client;
    private final RetryPolicy retryPolicy;

    /**
     * A null config means the defaults, with UploadConfig's retry count.
     */
    public RequestExecutor(URI endpoint, CredentialProvider credentialProvider, ClientConfig config) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        // Read before config is replaced with the defaults below; reading it afterwards would take
        // the default config's retry count instead.
        this.retryPolicy = new RetryPolicy(config == null ? UploadConfig.MAX_RETRY_COUNT : config.getMaxRetryTimes());
        if (config == null) {
            config = ClientConfig.create();
        }
        // Read and write timeouts both use the socket timeout. Idle connections are kept up to the
        // configured count and closed after five minutes unused.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSocketTimeoutMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getSocketTimeoutMillis(), TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(config.getMaxIdleConnections(), 5, TimeUnit.MINUTES))
                .build();
    }

    /**
     * The callback gets the outcome on the pool thread; the returned task can wait for it.
     */
    public UploadTask<PutLogResponse> asyncExecute(final PutLogRequest request,
                                                   final UploadCallback<PutLogRequest, PutLogResponse> callback)
            throws UploadException {
        if (request == null || request.logGroup == null) {
            throw new UploadException("InvalidArgument", "request and its log group can't be null", "");
        }
        final RequestContext<PutLogRequest> context = new RequestContext<>(client, request);
        context.setCallback(callback);
        // Serialized and encoded once, on the caller's thread, so every retry sends the same bytes
        // and later changes to the log group are not seen.
        final byte[] body = request.logGroup.toJsonString().getBytes(UTF8);

        Future<PutLogResponse> future = pool.submit(new Callable<PutLogResponse>() {
            @Override
            public PutLogResponse call() throws Exception {
                int retryCount = 0;
                while (true) {
                    try {
                        // The message is rebuilt on each attempt, so each retry carries a new Date
                        // header and a signature over it.
                        PutLogResponse response = send(buildMessage(request, body), context);
                        if (callback != null) {
                            callback.onSuccess(request, response);
                        }
                        return response;
                    } catch (UploadException e) {
                        // A cancelled task never retries. Otherwise each retry waits 300 ms times
                        // its number: 300 ms before the second attempt, 600 ms before the third,
                        // and so on.
                        if (!context.getCancelHandle().isCancelled()
                                && retryPolicy.shouldRetry(e, retryCount) == RetryType.RetryTypeShouldRetry) {
                            retryCount++;
                            Thread.sleep(300L * retryCount);
                            continue;
                        }
                        if (callback != null) {
                            callback.onFailure(request, e);
                        }
                        // Rethrown after the callback so the Future also completes with the
                        // failure.
                        throw e;
                    }
                }
            }
        });
        return UploadTask.create(future, context);
    }

    private HttpMessage buildMessage(PutLogRequest request, byte[] body) throws UploadException {
        String resource = "/logstores/" + request.logStore + "/shards/lb";
        HttpMessage message = new HttpMessage();
        message.method = HttpMethod.POST;
        // getPort() is -1 when the URI has none, so the ":port" part is left out. The path is the
        // same resource string that is signed.
        message.url = endpoint.getScheme() + "://" + endpoint.getHost()
                + (endpoint.getPort() > 0 ? ":" + endpoint.getPort() : "") + resource;
        message.setBody(body);
        message.setContentType(request.contentType);

        Map<String, String> headers = message.getHeaders();
        // The project is addressed by host name: {project}.{endpoint host}.
        headers.put(LogHeaders.HOST, request.project + "." + endpoint.getHost()
                + (endpoint.getPort() > 0 ? ":" + endpoint.getPort() : ""));
        headers.put(LogHeaders.CONTENT_TYPE, request.contentType);
        // Upper-case hex MD5 of the exact body bytes; the same value goes into the string to sign.
        headers.put(LogHeaders.CONTENT_MD5, HashUtil.md5Hex(body).toUpperCase(Locale.US));
        headers.put(LogHeaders.HEADER_API_VERSION, UploadConfig.API_VERSION);
        headers.put(LogHeaders.HEADER_BODY_RAW_SIZE, String.valueOf(body.length));
        headers.put(LogHeaders.HEADER_SIGNATURE_METHOD, UploadConfig.SIGNATURE_METHOD);
        headers.put(LogHeaders.USER_AGENT, UserAgent.getUserAgent());
        // sign reads Content-MD5, Content-Type and Date back from this map, so all three must be
        // put before the Authorization header is built.
        headers.put(LogHeaders.DATE, gmtDate());

        // Credentials are fetched for each message, so a provider may hand out a different key
        // pair for each attempt.
        BasicCredentials credentials = credentialProvider.getCredentials();
        headers.put(LogHeaders.AUTHORIZATION, "LOG " + credentials.getAccessKeyId() + ":"
                + sign(credentials.getAccessKeySecret(), "POST", headers, resource));
        return message;
    }

    /**
     * VERB, Content-MD5, Content-Type and Date, then the sorted x-log-/x-acs- headers, then the
     * resource; hmac-sha1 over that, base64 encoded.
     */
    private static String sign(String secret, String verb, Map<String, String> headers, String resource)
            throws UploadException {
        // For example: "POST", the MD5, the content type and the date, each followed by a newline,
        // then one "name:value" line per log header, then "/logstores/app/shards/lb" with no
        // trailing newline.
        StringBuilder toSign = new StringBuilder();
        toSign.append(verb).append('\n')
                .append(headers.get(LogHeaders.CONTENT_MD5)).append('\n')
                .append(headers.get(LogHeaders.CONTENT_TYPE)).append('\n')
                .append(headers.get(LogHeaders.DATE)).append('\n');
        // Names are lower-cased before sorting, so the order follows the lower-case names. Two
        // names that differ only in case keep only the value seen last.
        TreeMap<String, String> logHeaders = new TreeMap<>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            String name = header.getKey().toLowerCase(Locale.US);
            if (name.startsWith("x-log-") || name.startsWith("x-acs-")) {
                logHeaders.put(name, header.getValue());
            }
        }
        for (Map.Entry<String, String> header : logHeaders.entrySet()) {
            toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        toSign.append(resource);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(UTF8), "HmacSHA1"));
            // trim strips surrounding whitespace so the header holds only the base64 signature.
            return HashUtil.encodeBase64(mac.doFinal(toSign.toString().getBytes(UTF8))).trim();
        } catch (Exception e) {
            throw new UploadException("SignatureError", "cant sign request", e, "");
        }
    }

    private static String gmtDate() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe, and
        // several pool threads may build messages at once.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return format.format(new Date());
    }

    private PutLogResponse send(HttpMessage message, RequestContext<PutLogRequest> context) throws UploadException {
        Request.Builder builder = new Request.Builder().url(message.url)
                .post(RequestBody.create(MediaType.parse(message.getContentType()), message.getBody()));
        for (Map.Entry<String, String> header : message.getHeaders().entrySet()) {
            // Content-Type is left to the RequestBody's media type, which OkHttp sends itself, so
            // it is not set twice.
            if (!LogHeaders.CONTENT_TYPE.equals(header.getKey())) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        Call call = context.getClient().newCall(builder.build());
        // The call is stored on the cancel handle before it executes, so the handle refers to the
        // request now in flight.
        context.getCancelHandle().setCall(call);
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            // I/O failures such as a refused connection or a timeout are marked retryable.
            UploadException ex = new UploadException("NetworkError", e.getMessage(), e, "");
            ex.retryable = true;
            throw ex;
        }

        // Empty when the reply carries no request id header.
        String requestId = response.header(LogHeaders.HEADER_REQUEST_ID, "");
        if (!response.isSuccessful()) {
            String errorCode = "ServerError";
            String errorMessage = "HTTP " + response.code();
            try {
                // The error body is read as JSON with errorCode and errorMessage, and a missing
                // field keeps its fallback. For example, a 503 without JSON gives ServerError with
                // "HTTP 503".
                JSONObject error = new JSONObject(response.body().string());
                errorCode = error.optString("errorCode", errorCode);
                errorMessage = error.optString("errorMessage", errorMessage);
            } catch (Exception ignored) {
                // The body is not the service's JSON error; the HTTP status says enough.
            } finally {
                AbstractResponseParser.closeResponse(response);
            }
            UploadException ex = new UploadException(errorCode, errorMessage, requestId);
            ex.statusCode = response.code();
            // Only 5xx replies are marked retryable; a 403, say, is not.
            ex.retryable = response.code() >= 500;
            throw ex;
        }

        try {
            // parseBody returns the result as given, so the response carries only what
            // AbstractResponseParser.parse itself sets.
            return new AbstractResponseParser<PutLogResponse>() {
                @Override
                public PutLogResponse parseBody(Response r, PutLogResponse result) {
                    return result;
                }
            }.parse(response);
        } catch (IOException e) {
            UploadException ex = new UploadException("ParseError", e.getMessage(), e, requestId);
            ex.statusCode = response.code();
            throw ex;
        }
    }
}
