/*
 * Reports whether security is switched on and whether the user is verified.
 */
package com.elrolix.secret.common.service;

public interface SecurityService extends AppService {
    boolean isSecurityOn();

    boolean isVerified();
}
