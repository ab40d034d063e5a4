package com.elrolix.secret.log.reporter.upload;

import com.elrolix.secret.log.reporter.upload.credential.CredentialProvider;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Client for one log service endpoint; requests run through a RequestExecutor.
 */
public class LogClient {

    private URI endpointUri;
    private RequestExecutor executor;

    public LogClient(String endpointValue, CredentialProvider credentialValue) {
        this(endpointValue, credentialValue, null);
    }

    public LogClient(String endpointValue, CredentialProvider credentialValue, ClientConfig config) {
        try {
            endpointValue = endpointValue.trim();
            if (!endpointValue.startsWith("http")) {
                endpointValue = "http://" + endpointValue;
            }
            this.endpointUri = new URI(endpointValue);
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException("Endpoint must be a string like 'http://cn-****.log.aliyuncs.com',"
                    + "or your cname like 'http://image.cnamedomain.com'!");
        }

        // The endpoint is parsed before this check, so a bad endpoint is reported first.
        if (credentialValue == null) {
            throw new IllegalArgumentException("CredentialProvider can't be null.");
        }

        this.executor = new RequestExecutor(this.endpointUri, credentialValue, config);
    }

    public UploadTask<PutLogResponse> asyncPutLog(PutLogRequest request,
                                                  UploadCallback<PutLogRequest, PutLogResponse> callback)
            throws UploadException {

        return this.executor.asyncExecute(request, callback);
    }

    /**
     * Blocks for the result; the callback is still handed to the executor.
     */
    public PutLogResponse putLog(PutLogRequest request,
                                 UploadCallback<PutLogRequest, PutLogResponse> callback)
            throws UploadException {

        UploadTask<PutLogResponse> task = this.executor.asyncExecute(request, callback);

        return task.getResult();
    }


}
