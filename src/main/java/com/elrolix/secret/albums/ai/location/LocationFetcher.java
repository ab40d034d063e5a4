/*
 * Contract for turning coordinates into a LocationInfo, reported through a callback.
 */
package com.elrolix.secret.albums.ai.location;

interface LocationFetcher {
    void fetch(float latitude, float longitude, LocationCallback callback);

    interface LocationCallback {
        void onSuccess(LocationInfo location);

        void onError();
    }
}
