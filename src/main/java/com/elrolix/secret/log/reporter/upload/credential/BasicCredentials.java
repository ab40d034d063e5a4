/*
 * Holds one fixed access key id and secret and serves as its own CredentialProvider, so the pair
 * can be handed straight to RequestExecutor.
 */
package com.elrolix.secret.log.reporter.upload.credential;

/**
 * A fixed access key id and secret; it is its own provider.
 */
public class BasicCredentials implements CredentialProvider {

    private final String accessKeyId;
    private final String accessKeySecret;

    public BasicCredentials(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    @Override
    public BasicCredentials getCredentials() {
        return this;
    }
}
