/*
 * Shows a screen for recommending the app. Share buttons for WeChat, QQ, Facebook and Twitter stay
 * visible only when the share SDK reports that platform installed, and the visible ones are then
 * spaced out. A separate button opens a selection dialog with the share text. Tapping a platform
 * button builds a web link card from configurable text and a download address, hands it to the
 * share SDK and logs an analytics event naming the channel. Results from the launched platform
 * apps go back to the SDK through onActivityResult.
 */
package com.elrolix.secret.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.albums.dialog.ShareSelectDialog;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.util.LocaleHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.AppConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends ToolbarActivity {

    @BindView(R.id.wxShareBtn)
    TextView mWXShareBtn;
    @BindView(R.id.qqShareBtn)
    TextView mQQShareBtn;
    @BindView(R.id.facebookShareBtn)
    TextView mFacebookBtn;
    @BindView(R.id.twitterShareBtn)
    TextView mTwitterBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        setToolbarTitleRes(R.string.share_app);
        // The toolbar is made transparent and the window painted with the primary color, so the
        // toolbar area matches the rest of the screen.
        getToolbar().setBackgroundColor(getResources().getColor(android.R.color.transparent));
        getWindow().setBackgroundDrawableResource(R.color.colorPrimary);

        // Order matters: arrangeButtons reads each button's visibility, so the install checks must
        // set it first.
        updateShareButtons();

        arrangeButtons();
    }

    @OnClick(R.id.moreShareBtn)
    public void onMoreShareClicked(View view) {
        new ShareSelectDialog(this, getShareText()).show();
    }

    @OnClick(R.id.wxShareBtn)
    public void onWXShareClicked(View view) {
        shareTo(SHARE_MEDIA.WEIXIN);
    }

    @OnClick(R.id.qqShareBtn)
    public void onQQShareClicked(View view) {
        shareTo(SHARE_MEDIA.QQ);
    }

    @OnClick(R.id.facebookShareBtn)
    public void onFacebookShareClicked(View view) {
        shareTo(SHARE_MEDIA.FACEBOOK);
    }

    @OnClick(R.id.twitterShareBtn)
    public void onTwitterShareClicked(View view) {
        shareTo(SHARE_MEDIA.TWITTER);
    }

    private void shareTo(SHARE_MEDIA platform) {
        UMWeb shareData = new UMWeb(getDownloadUrl());

        shareData.setDescription(getShareText());
        shareData.setTitle(getString(R.string.share_title));
        shareData.setThumb(new UMImage(this, R.drawable.share_thumb));

        new ShareAction(this).setPlatform(platform).withMedia(shareData).share();

        // No share callback is attached, so this event records which platform was tapped, not a
        // finished share. The channel is the enum name, for example WEIXIN.
        Map<String, String> map = new HashMap<>();
        map.put("channel", platform.name());
        EventLogger.logEvent(getResources().getString(R.string.flurry_app_108_recommend_app), map);
    }


    private String getShareText() {
        // The config key ends in the current language code, so each locale can get its own text; a
        // code of en gives the key share_content_en.
        return AppConfig.getConfig(this, getString(R.string.share_app_tip), "share", "share_content_" + LocaleHelper.getLanguageCode(ShareActivity.this));
    }

    private String getDownloadUrl() {
        return AppConfig.getConfig(this, "http://www.vault-app.example", "share", "app_download_url");
    }

    // Adds a right margin to every visible share button except the last one
    private void arrangeButtons() {
        List<View> visibleItem = new ArrayList<>();

        ViewGroup container = (ViewGroup) findViewById(R.id.btnContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                visibleItem.add(child);
            }
        }

        // With three visible buttons, the first two get the margin and the last gets none. With
        // zero visible, size() - 1 is -1 and this loop does nothing.
        for (int i = 0; i < visibleItem.size() - 1; i++) {
            // The cast requires btnContainer's children to carry LinearLayout params; any other
            // params type throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) visibleItem.get(i).getLayoutParams();
            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.share_btn_margin);
            // Setting the params back requests a new layout so the margin takes effect.
            visibleItem.get(i).setLayoutParams(layoutParams);
        }
    }

    /**
     * GONE rather than INVISIBLE takes an absent platform's button out of layout, so it uses no
     * space and arrangeButtons skips it.
     */
    private void updateShareButtons() {
        //微信
        mWXShareBtn.setVisibility(isPlatformInstalled(SHARE_MEDIA.WEIXIN) ? View.VISIBLE : View.GONE);
        //QQ
        mQQShareBtn.setVisibility(isPlatformInstalled(SHARE_MEDIA.QQ) ? View.VISIBLE : View.GONE);
        //Facebook
        mFacebookBtn.setVisibility(isPlatformInstalled(SHARE_MEDIA.FACEBOOK) ? View.VISIBLE : View.GONE);
        //Twitter
        mTwitterBtn.setVisibility(isPlatformInstalled(SHARE_MEDIA.TWITTER) ? View.VISIBLE : View.GONE);

    }

    private boolean isPlatformInstalled(SHARE_MEDIA platform) {
        return UMShareAPI.get(ShareActivity.this).isInstall(ShareActivity.this, platform);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the share SDK receive results from the platform apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
