/*
 * Fills an about screen with the app name, the version, a rating label that depends on the store,
 * and the official site address, then sends each tapped item to another screen, an email composer,
 * a browser or a web view. The annotated fields are filled by AboutActivity_ViewBinding, so
 * onCreate reads them only after setContentView has inflated the layout. The site address and the
 * feedback mailbox come from AppConfig, each with a built-in default. The privacy page prefers a
 * file on local storage and uses a bundled asset only when that file is absent.
 */
package com.elrolix.secret.main;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.AppConfig;

import java.io.File;

public class AboutActivity extends ToolbarActivity {

    @BindView(R.id.appNameTV) TextView mAppNameTV;
    @BindView(R.id.appVersionTV) TextView mAppVersionTV;
    @BindView(R.id.privacyTV) TextView mPrivacyTV;
    @BindView(R.id.rateTV) TextView mRateTV;
    @BindView(R.id.weixinIV) ImageView mWeChatIV;
    @BindView(R.id.qqIV) ImageView mQQIV;
    @BindView(R.id.officialTV) TextView mOfficialTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        setToolbarTitleRes(R.string.feature_name_about);

        mAppNameTV.setText(AppHelper.getAppName(this));
        // The version name gets a "v" prefix, so a version name of "1.2.0" is shown as "v1.2.0".
        mAppVersionTV.setText("v" + AppHelper.getVersionName(this));
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next step.
        mPrivacyTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPrivacyTV.getPaint().setAntiAlias(true);

        // The label depends only on whether the store package is installed; tapping it opens
        // ValuationActivity either way.
        mRateTV.setText(isGooglePlayInstalled() ? R.string.rate_5_stars_on_google_play : R.string.rate_5_stars_on_app_store);
        // Each social icon is GONE, taking no space, unless its app package is installed, so its
        // click handler can fire only when that app is present.
        mWeChatIV.setVisibility(AppHelper.isPackageInstalled(this, "com.tencent.mm")
                ? View.VISIBLE : View.GONE);
        mQQIV.setVisibility(AppHelper.isPackageInstalled(this, "com.tencent.mobileqq")
                ? View.VISIBLE : View.GONE);
        mOfficialTV.setText(getWebsiteUrl().replaceAll("http://", ""));
    }

    @OnClick(R.id.thanksTV)
    public void onOpenSourceClicked(View btn) {
        startActivity(new Intent(this, OpenSourceActivity.class));
    }

    @OnClick(R.id.gmailIV)
    public void onSendMailClicked(View btn) {
        // ACTION_SENDTO with a mailto URI lets only email apps handle the intent. The address
        // comes from the "feedback_mail" config key, or from the default address when that key is
        // not set.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + AppConfig.getConfig(this, "feedback@contact.example", "feedback_mail")));
        startActivity(intent);
    }

    @OnClick(R.id.rateTV)
    public void onRateClicked(View btn) {
        startActivity(new Intent(this, ValuationActivity.class));
    }

    @OnClick(R.id.officialTV)
    public void onOfficialClicked(View btn) {
        Intent intent= new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(getWebsiteUrl()));
        startActivity(intent);
    }

    @OnClick(R.id.translateTV)
    public void onTranslateClicked() {
        Intent intent= new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform"));
        startActivity(intent);
    }

    @OnClick(R.id.shareTV)
    public void onShareClicked(View btn) {
        startActivity(new Intent(this, ShareActivity.class));
    }

    @OnClick(R.id.weixinIV)
    public void onWeChatClicked(View btn) {
        startActivity(new Intent(this, WeChatAttentionActivity.class));
    }

    @OnClick(R.id.qqIV)
    public void onQQClicked(View btn) {
        startActivity(new Intent(this, QQAttentionActivity.class));
    }

    @OnClick(R.id.privacyTV)
    public void onPrivacyClicked(View btn) {
        Intent intent = new Intent();
        // The web view is started through an implicit action string with the default category, so
        // it opens only if some activity declares a filter for this action. It reads its title and
        // url from the extras.
        intent.setAction("com.elrolix.secret.main.WebViewActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("title", getString(R.string.privacy_policy));
        intent.putExtra("url", getPrivacyUrl());
        startActivity(intent);

    }

    private String getPrivacyUrl() {
        File file = new File(StoragePaths.getPrivacyAgreementPath(this));
        if (file.exists()) {
            Logger.debug2("load privacy agreement from local");
            return "file://" + file.getAbsolutePath();
        } else {
            return "file:///android_asset/privacy_zh.html";
        }
    }

    /**
     * The same value is both displayed and opened, so the shown address and the opened address
     * always match.
     */
    private String getWebsiteUrl() {
        return AppConfig.getConfig(this, "http://www.website.example", "website");
    }

    private boolean isGooglePlayInstalled() {
        return AppHelper.isPackageInstalled(this, "com.android.vending");
    }

}
