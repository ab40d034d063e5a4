/*
 * Unit of setup work that PackageInitializer runs for one package.
 */
package com.elrolix.secret.app.hidden.virtual2;

public interface InitTask {
    void init();
}
