/*
 * Shows a camera preview with beauty controls in a toolbar screen whose back arrow closes it. The
 * control panel is given the camera view's face tracker, and tapping save puts the result view
 * into its success state and closes the screen one second later.
 */
package com.elrolix.secret.facelock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.BaseActivity;
import com.elrolix.secret.common.utils.DisplayUtils;
import com.elrolix.secret.common.widget.ResultView;
import com.elrolix.secret.facedetect.beauty.widget.BeautyCameraView;
import com.elrolix.secret.facedetect.ui.widget.CameraControlView;

public class BeautySettingActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_beauty_setting_activity);
        Toolbar toolbar = (Toolbar) findViewById(com.elrolix.secret.calculator.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // An empty title hides the default activity label, so only the navigation arrow shows.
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

        BeautyCameraView beautyCameraView = (BeautyCameraView) findViewById(R.id.beautyCameraView);
        CameraControlView cameraControlView = (CameraControlView) findViewById(R.id.camera_control_view);

        // Passes the face tracker obtained from the camera view to the control panel. This must
        // run after setContentView has inflated both views.
        cameraControlView.setFaceTracker(beautyCameraView.getFaceTracker());
        cameraControlView.setOnSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultView resultView = (ResultView) findViewById(R.id.result_view);
                resultView.setState(ResultView.LoadState.LOAD_SUCCESS);

                // The 1000 ms delay keeps the success state on screen for one second before
                // finish(). The runnable is queued on the result view rather than run at once.
                resultView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000L);
            }
        });
    }
}
