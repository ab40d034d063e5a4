/*
 * Contract for launching an intent and getting its result back through a callback instead of
 * through onActivityResult.
 */
package com.elrolix.secret.common.ui;

import android.content.Intent;

public interface ActivityResultRequester {

    void startForResult(Intent intent, int requestCode, ResultCallback callback);

    interface ResultCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }

}
