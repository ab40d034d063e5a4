/*
 * Stand-in for the Tencent X5/TBS full-screen video screen (com.tencent.smtt.sdk.VideoActivity): a
 * plain activity that plays the intent's video Uri in a VideoView.
 */
package com.tencent.smtt.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        Uri uri = getIntent().getData();
        if (uri != null) {
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
