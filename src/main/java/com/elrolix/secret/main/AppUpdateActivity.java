/*
 * Shows an update prompt. The update button opens the app's own listing through a market link, and
 * the cancel button only closes the screen. Both buttons finish with a fade-out and no enter
 * animation. restartAfterCrash returns false, which turns off the base class's restart-after-crash
 * behaviour for this screen.
 */
package com.elrolix.secret.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;

public class AppUpdateActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);
        // Makes the status bar transparent so the prompt layout shows behind it.
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    @OnClick(R.id.updateBtn)
    public void onUpdateClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // The intent is pinned to the store package only when that package is installed; otherwise
        // any app that handles market links may open it.
        if (AppHelper.isPackageInstalled(this, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }
        // If starting the market link throws, the same link without the store package is passed
        // to AppHelper.tryStartActivity instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
            fallbackIntent.setData(intent.getData());
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppHelper.tryStartActivity(this, fallbackIntent);
        }
        // The screen finishes whether the direct launch succeeded or the fallback path was taken.
        finish();
        // An enter animation of 0 means none; only the fade-out of the closing screen plays.
        overridePendingTransition( 0, android.R.anim.fade_out);
    }

    @OnClick(R.id.updateCancelBtn)
    public void onCancelClicked() {
        finish();
        overridePendingTransition( 0, android.R.anim.fade_out);
    }

    @Override
    protected boolean restartAfterCrash() {
        return false;
    }
}
