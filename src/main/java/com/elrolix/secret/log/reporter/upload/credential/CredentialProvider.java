package com.elrolix.secret.log.reporter.upload.credential;

/**
 * Supplies the access key pair that signs each log service request.
 */
public interface CredentialProvider {

    BasicCredentials getCredentials();
}
