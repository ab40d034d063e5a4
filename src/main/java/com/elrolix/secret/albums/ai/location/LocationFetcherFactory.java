/*
 * Returns a new AmapLocationFetcher as the LocationFetcher on every call.
 */
package com.elrolix.secret.albums.ai.location;

import android.content.Context;

class LocationFetcherFactory {
    public static LocationFetcher create(Context context) {
        return new AmapLocationFetcher(context);
    }
}
