/*
 * Finishes itself right after start: the Handler posts finish to the main looper, so it runs after
 * onCreate returns, and the screen opens without a title bar and closes at once.
 */
package com.elrolix.secret.calculator.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Window;

public class ExitActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
