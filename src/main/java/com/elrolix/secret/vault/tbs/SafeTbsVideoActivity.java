/*
 * Extends the SDK's VideoActivity only to keep it in immersive mode, applying it once the activity
 * is created and again each time the window regains focus.
 */
package com.elrolix.secret.vault.tbs;

import android.os.Bundle;

import com.elrolix.secret.common.utils.DisplayUtils;
import com.tencent.smtt.sdk.VideoActivity;

public class SafeTbsVideoActivity extends VideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setImmersiveMode(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.setImmersiveMode(this);
        }
    }

}
