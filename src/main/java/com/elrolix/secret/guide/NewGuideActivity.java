/*
 * Shows the first-run guide: a four-page welcome pager with a splash overlay on top that fades out
 * after a few seconds. If the guide preference is false, onCreate forwards straight to the
 * calculator and finishes. When the user finishes the pages, completeWelcomeScreen opens the
 * permission tip screen. If the call log, contacts, phone and storage permissions are all granted,
 * it opens the calculator instead, and it then logs an analytics event.
 */
package com.elrolix.secret.guide;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.calculator.activities.CalculatorActivity;
import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

public class NewGuideActivity extends WelcomeActivity {

    private ViewGroup splashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs after super.onCreate so the activity is fully created before finish.
        // Returning early skips the splash setup, so splashContainer stays null on this path.
        if (skipIfGuideShown()) {
            finish();
            return;
        }

        splashContainer = (ViewGroup) findViewById(R.id.splashContainer);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a null parent drops the layout's own root parameters, so explicit
        // MATCH_PARENT parameters are supplied when the view is added.
        View view = inflater.inflate(R.layout.splash_layout, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashContainer.addView(view, layoutParams);

        ImageView deployImageView = (ImageView) findViewById(R.id.deployIV);
        int drawableId = GuideIconResolver.getGuideImageRes(this);
        deployImageView.setVisibility(View.VISIBLE);
        deployImageView.setImageResource(drawableId);

        // The overlay stays fully visible for 3500 ms and then fades to alpha 0 over 500 ms, so it
        // is gone after about 4 s. It is only made transparent and is not removed from the view
        // tree.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashContainer.animate().alpha(0).setDuration(500).start();
            }
        }, 3500);

        EventLogger.logEvent(getString(R.string.flurry_account_100_show_new_guide));
    }

    @Override
    protected WelcomeConfiguration configuration() {
        // All four pages are white, each with an image and two lines of text. Skipping and
        // swipe-to-dismiss are both off, so finishing the last page, which calls
        // completeWelcomeScreen, is the only way forward.
        return new WelcomeConfiguration.Builder(this)
                .page(new BasicPage(R.drawable.new_guide1,
                        getString(R.string.guide_1_line1),
                        getString(R.string.guide_1_line2))
                        .background(android.R.color.white))
                .page(new BasicPage(R.drawable.new_guide2,
                        getString(R.string.guide_2_line1),
                        getString(R.string.guide_2_line2))
                        .background(android.R.color.white))
                .page(new BasicPage(R.drawable.new_guide3,
                        getString(R.string.guide_3_line1),
                        getString(R.string.guide_3_line2))
                        .background(android.R.color.white))
                .page(new BasicPage(R.drawable.new_guide4,
                        getString(R.string.guide_4_line1),
                        getString(R.string.guide_4_line2))
                        .background(android.R.color.white))
                .canSkip(false)
                .swipeToDismiss(false)
                .exitAnimation(android.R.anim.fade_out)
                .build();
    }

    @Override
    protected void completeWelcomeScreen() {
        super.completeWelcomeScreen();
        // 默认进入权限提示界面，权限都已具备时直接进入计算器
        Intent intent = new Intent();
        // Both targets are reached by implicit action plus the default category. The second
        // setAction replaces this one rather than adding to it.
        intent.setAction("com.elrolix.secret.dial.ui.PermissionTipActivity");
        // All four permissions must be granted. If any single one is missing, the permission tip
        // action stays in place.
        if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            intent.setAction("com.elrolix.secret.calculator.activities.CalculatorActivity");
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        EventLogger.logEvent(getString(R.string.flurry_account_101_enter_to_create_master_account));
    }

    private boolean skipIfGuideShown() {
        // A missing key reads as true, so the guide is shown until this preference is set to
        // false.
        if (!Preferences.getBoolean("key_should_show_guide", true)) {
            // The extras (PIN mode) and the caller's result go on to the dial pad.
            startActivity(new Intent(this, CalculatorActivity.class).putExtras(getIntent())
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            return true;
        }

        return false;
    }
}
