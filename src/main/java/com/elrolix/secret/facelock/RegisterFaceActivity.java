/*
 * Hosts RegisterFragment to capture a face photo and returns the photo's absolute path to the
 * caller. When the fragment reports a registered face file, the activity sets RESULT_OK with the
 * path under EXTRA_FACE_PATH and finishes. The back arrow finishes without setting a result.
 */
package com.elrolix.secret.facelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.BaseActivity;
import com.elrolix.secret.common.utils.DisplayUtils;

import java.io.File;

public class RegisterFaceActivity extends BaseActivity {
    /**
     * Result extra key; callers read the saved face file's absolute path from it.
     */
    public static final String EXTRA_FACE_PATH = "facePath";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so it comes ahead of the
        // layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fl_register_face_activity);
        Toolbar toolbar = (Toolbar) findViewById(com.elrolix.secret.calculator.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationIcon(R.drawable.fl_ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DisplayUtils.adjustForStatusBar(this);

        RegisterFragment fgm = new RegisterFragment();
        fgm.setListener(new RegisterFragment.FaceRegisteredListener() {
            @Override
            public void onFaceRegistered(File facePath) {
                finishWithFace(facePath);
            }
        });
        // replace puts a fresh fragment into the container each time onCreate runs, including
        // after recreation.
        getFragmentManager().beginTransaction() //
                .replace(R.id.container, fgm) //
                .commit();
    }

    private void finishWithFace(File face) {
        Intent data = new Intent();
        // Expects a non-null file. Only the path string goes back to the caller.
        data.putExtra(EXTRA_FACE_PATH, face.getAbsolutePath());
        setResult(Activity.RESULT_OK, data);
        finish();

    }
}
