package com.elrolix.secret.common.service;

import java.io.Serializable;

/**
 * Marker for services kept in {@link ServiceRegistry}
 */
public interface AppService extends Serializable {
}
