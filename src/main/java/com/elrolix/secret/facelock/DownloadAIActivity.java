/*
 * Lets the user download the face recognition resources, then opens the face lock screen. A tap on
 * the download button checks connectivity, switches the UI to a progress state and calls
 * FaceResourceManager.downloadResources. The start, progress and completion callbacks each pass
 * their view work to AppHelper.runOnMainThread. On completion the activity asks
 * areAllResourcesReady and either starts another download or launches the face lock screen by
 * intent action and finishes. Optional "title" and "description" intent extras replace the default
 * texts.
 */
package com.elrolix.secret.facelock;

import android.content.Intent;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.Toaster;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.face.download.FaceResourceManager;

public class DownloadAIActivity extends ToolbarActivity {
    @BindView(R.id.downloadBut)
    TextView mDownloadTV;
    @BindView(R.id.progressBar)
    RoundedRectProgressBar mDownloadProgressBar;
    @BindView(R.id.installProgressBar)
    ProgressBar mInstallProgressBar;
    @BindView(R.id.faceLockDesTV)
    TextView mFaceLockDesTV;
    @BindView(R.id.faceLockTitleTV)
    TextView mFaceLockTitleTV;

    /**
     * Counts downloads started, not clicks. It is incremented only after the connectivity check
     * passes, and showDownloadingState uses it to choose the description text.
     */
    private int downloadAttempts = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_download_activity);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mFaceLockTitleTV.setText(title);
        }
        String description = getIntent().getStringExtra("description");
        if (!TextUtils.isEmpty(description)) {
            mFaceLockDesTV.setText(description);
        }
    }

    @Override
    protected boolean restartAfterCrash() {
        return false;
    }

    @OnClick(R.id.downloadBut)
    public void onDownloadBtnClicked(View view) {
        startDownload();
    }

    private void startDownload() {
        // When offline, the download button comes back so the user can retry, and downloadAttempts
        // stays unchanged.
        if (!NetworkUtil.isConnected(this)) {
            mDownloadTV.setVisibility(View.VISIBLE);
            mDownloadProgressBar.setVisibility(View.GONE);
            mFaceLockDesTV.setText(R.string.face_lock_des);
            Toaster.makeText(this, getString(R.string.network_is_available), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The UI switches before the counter is incremented, so the first call shows the text for
        // attempt 0.
        showDownloadingState();
        downloadAttempts++;
        FaceResourceManager.downloadResources(this, new FaceResourceManager.ResourceCallbackAdapter() {

            @Override
            public void onStart() {
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadingState();
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(progress);
                    }
                });
            }

            @Override
            public void onAllComplete() {
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        openFaceLockIfReady();
                    }
                });
            }
        }, false);
        EventLogger.logEvent(getString(R.string.flurry_download_100_start_download_clicked));
    }

    private void showDownloadingState() {
        // Callbacks can arrive after the activity has started closing, so each of the three
        // callback-driven methods returns early once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Integer division means attempts 0 and 1 give 0 and the face engine text, 2 and 3 give 1
        // and the database text, and 4 or more show the engine text again. Trace: the first
        // download shows the engine text at 0 and again in onStart at 1. A restarted download
        // shows the engine text at 1, then onStart sees 2 and shows the database text.
        mFaceLockDesTV.setText(downloadAttempts / 2 == 0
                ? R.string.downloading_face_engine
                : R.string.downloading_ai_database);
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        mDownloadTV.setVisibility(View.GONE);
    }

    private void updateProgress(int progress) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mDownloadProgressBar.setProgress(progress);
        // Only an exact report of 99 swaps the download bar for the install bar and the
        // initializing text. Any other value only moves the bar.
        if (progress == 99) {
            mDownloadProgressBar.setVisibility(View.GONE);
            mInstallProgressBar.setVisibility(View.VISIBLE);
            mFaceLockDesTV.setText(R.string.initializing_face_engine);
        }
    }

    private void openFaceLockIfReady() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // If any resource is still missing after completion, the install bar is hidden and another
        // download begins, which also increments downloadAttempts.
        if (!FaceResourceManager.areAllResourcesReady(this)) {
            mInstallProgressBar.setVisibility(View.GONE);
            startDownload();
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.intent.action.FaceLockActivity");
        // CLEAR_TOP removes any activities above an existing face lock screen in the task. The
        // finish() call below drops this screen, so pressing back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.backIV)
    public void onBackClicked(View view) {
        finish();
    }

}
