/*
 * Lets the user sign in with a third-party platform and saves the resulting profile. onCreate
 * shows up to three platform buttons chosen by buildLoginOptions. A tap runs startOauth, which
 * checks that the app is installed and storage permission is granted before asking the share SDK
 * to authorize. The SDK then calls back into this activity: a finished authorization requests the
 * user's profile and shows the progress bar. The profile callback reaches handleProfile, which
 * picks the name, avatar and uid out of platform-specific keys. If there is an avatar URL it is
 * downloaded in a background runnable, and finishLogin stores everything through LoginHelper, then
 * closes the activity with RESULT_OK on the main thread.
 */
package com.elrolix.secret.login.ui;

import android.content.Intent;
import com.elrolix.secret.common.utils.Toaster;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.FileUtils;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.calculator.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends ToolbarActivity implements UMAuthListener {

    /**
     * No more than this many buttons are laid out, even when more platforms qualify.
     */
    private static final int MAX_LOGIN_OPTIONS = 3;
    /**
     * A button count equal to this picks the first margin dimension; any other count picks the
     * second.
     */
    private static final int LAYOUT_THRESHOLD = 2;
    @BindView(R.id.containerLL)
    ViewGroup mContainVG;

    @BindView(R.id.progressBarLL)
    ViewGroup mProgressBarVG;

    @BindView(R.id.privacyTV)
    TextView mPrivacyTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setToolbarTitleRes(R.string.third_login_title);

        mPrivacyTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mPrivacyTV.getPaint().setAntiAlias(true);//抗锯齿

        // The toolbar is made transparent so the window background set next shows through it.
        getToolbar().setBackgroundColor(getResources().getColor(android.R.color.transparent));

        getWindow().setBackgroundDrawableResource(R.color.colorPrimary);

        final List<LoginOption> loginBtns = buildLoginOptions();
        int btnCount = Math.min(MAX_LOGIN_OPTIONS, loginBtns.size());
        for (int i = 0; i < btnCount; i++) {
            final LoginOption option = loginBtns.get(i);
            final ViewGroup itemVG = (ViewGroup) LayoutInflater.from(this)
                    .inflate(R.layout.login_item_view, null);
            ImageView iconIV = (ImageView) itemVG.findViewById(R.id.itemBtn);
            iconIV.setImageResource(option.iconRes);
            iconIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startOauth(option.media);
                }
            });
            mContainVG.addView(itemVG);
            // Every button except the last gets a right margin. With two buttons only the first is
            // spaced, using login_icon_margin1; with three, the first two use login_icon_margin2.
            if (i < btnCount - 1) {
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) iconIV.getLayoutParams();
                lp.rightMargin = getResources()
                        .getDimensionPixelOffset(btnCount == LAYOUT_THRESHOLD
                                ? R.dimen.login_icon_margin1
                                : R.dimen.login_icon_margin2);
                iconIV.setLayoutParams(lp);
            }
        }

    }

    private void startOauth(final SHARE_MEDIA media) {
        // Google skips the install check and SDK authorization and goes to onGoogleLogin instead.
        if (media == SHARE_MEDIA.GOOGLEPLUS) {
            onGoogleLogin();
            return;
        }

        // Fallback buttons from buildLoginOptions can name apps that are not installed; tapping
        // one of those ends here with a toast.
        if (!isAppInstalled(media)) {
            Toaster.makeText(this, getString(R.string.not_installed), Toast.LENGTH_SHORT).show();
            return;
        }

        // Authorization starts only from the all-granted callback; every other callback comes from
        // NoOpPermissionCallback.
        PermissionUtils.requestPermissions(this, new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                UMShareAPI.get(LoginActivity.this).doOauthVerify(LoginActivity.this, media,
                        LoginActivity.this);
            }
        }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the share SDK can complete authorizations that returned
        // through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        Logger.debug("Oauth complete, platform: " + platform + ",action:" + action);
        // Action 0 ends authorization. Profile info is then requested with this activity as the
        // listener, so the result arrives through a later onComplete call, and the one with action
        // 2 is passed to handleProfile.
        if (action == 0) {
            UMShareAPI.get(this).getPlatformInfo(this, platform, this);
            showProgress();
        }
        if (action == 2) {
            handleProfile(platform, data);
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        Logger.debug("Oauth error, platform: " + platform);
        // Only an error for action 2 hides the bar that the action-0 branch showed.
        if (action == 2) {
            hideProgress();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        Logger.debug("Oauth cancel, platform: " + platform);
    }

    private void showProgress() {
        mProgressBarVG.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mProgressBarVG.setVisibility(View.GONE);
    }

    @Override
    public boolean showBackButton() {
        // Keeps the toolbar without a back button on this screen.
        return (false);
    }

    private void handleProfile(final SHARE_MEDIA media, Map<String, String> data) {
        // Missing or empty profile data ends the flow here without saving any login.
        if (data == null || data.size() == 0) {
            return;
        }

        // The name falls back from name to screen_name to username, and the first non-empty value
        // wins.
        String name = data.get("name");
        if (TextUtils.isEmpty(name)) {
            name = data.get("screen_name");
        }

        if (TextUtils.isEmpty(name)) {
            name = data.get("username");
        }

        // A missing name or icon is only logged; login still goes ahead with an empty or null
        // value.
        if (TextUtils.isEmpty(name)) {
            Logger.error2("Cant obtain profile name, platform: " + media);
        }

        String iconUrl = data.get("iconurl");
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = data.get("profile_image_url");
        }
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = data.get("profilePictureUri");
        }
        if (TextUtils.isEmpty(iconUrl)) {
            Logger.error2("Cant obtain profile iconUrl, platform: " + media);
        }

        // The uid falls back to openid, then id, and may stay null because nothing stops the flow
        // when it is absent.
        String uid = data.get("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = data.get("openid");
        }

        if (TextUtils.isEmpty(uid)) {
            uid = data.get("id");
        }

        final String userId = uid;
        final String userName = name;
        final String avatarUrl = iconUrl;
        final String gender = data.get("gender");
        // Without an avatar URL the login finishes at once on the calling thread.
        if (TextUtils.isEmpty(avatarUrl)) {
            finishLogin(media, userId, userName, avatarUrl, gender);
        } else {
            final Runnable finishHelper = new Runnable() {
                @Override
                public void run() {
                    // execute blocks until the response arrives; this runnable is handed to
                    // SafeExecutor rather than run inline.
                    OkHttpClient okClient = new OkHttpClient();
                    try {
                        Response response = okClient.newCall(new Request.Builder().url(avatarUrl).build()).execute();
                        InputStream is = response.body().byteStream();
                        String path = newAvatarPath();
                        // After a successful copy, the local file path replaces the URL as the
                        // stored icon.
                        boolean result = FileUtils.copyToFile(new File(path), is);
                        if (result) {
                            finishLogin(media, userId, userName, path, gender);
                            return;
                        }

                    } catch (Exception ex) {
                        Logger.debug("download avatar error", ex, new Object[]{"url", avatarUrl});
                    }

                    // A failed copy or any exception falls through to saving the remote URL
                    // instead.
                    finishLogin(media, userId, userName, avatarUrl, gender);
                }
            };
            SafeExecutor.execute(finishHelper);
        }
    }

    private String newAvatarPath() {
        File rootDir = StoragePaths.getAvatarDir(this);
        // Names the file after the current time in milliseconds inside the avatar directory, so
        // each login writes a new file.
        return new File(rootDir, System.currentTimeMillis() + "").getAbsolutePath();
    }

    private void finishLogin(SHARE_MEDIA media, String uid, String name, String iconUrl,
            String gender) {
        LoginHelper.saveLogin(this, media, uid, name, iconUrl, gender);
        // Saving runs on the caller's thread, which may be the download thread. The view and
        // finish calls are posted to the main thread, where Android requires UI work to happen.
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void onGoogleLogin() {
    }

    private boolean isAppInstalled(SHARE_MEDIA media) {
        UMShareAPI um = UMShareAPI.get(this);
        return um.isInstall(this, media);
    }

    private List<LoginOption> buildLoginOptions() {
        List<LoginOption> options = new ArrayList<>();

        // Options are added in a fixed order: WeChat, QQ, Facebook, Google, Twitter, and only the
        // first three become buttons. Google depends on the distribution channel rather than on an
        // installed app.
        if (isAppInstalled(SHARE_MEDIA.WEIXIN)) {
            options.add(new LoginOption(SHARE_MEDIA.WEIXIN, R.drawable.login_ic_wechat));
        }

        if (isAppInstalled(SHARE_MEDIA.QQ)) {
            options.add(new LoginOption(SHARE_MEDIA.QQ, R.drawable.login_ic_qq));
        }

        if (isAppInstalled(SHARE_MEDIA.FACEBOOK)) {
            options.add(new LoginOption(SHARE_MEDIA.FACEBOOK,
                    R.drawable.login_ic_facebook));
        }

        if (AppHelper.isChannel2000(this)) {
            options.add(new LoginOption(SHARE_MEDIA.GOOGLEPLUS,
                    R.drawable.login_ic_google));
        }

        if (isAppInstalled(SHARE_MEDIA.TWITTER)) {
            options.add(new LoginOption(SHARE_MEDIA.TWITTER,
                    R.drawable.login_ic_twitter));
        }

        // Fewer than two options are padded to two from a channel-specific fallback list, skipping
        // platforms already present. For example, channel2000 with nothing installed gives
        // [Google]; Facebook is added and the loop stops. Elsewhere, with only QQ installed,
        // WeChat is added to give [QQ, WeChat].
        if (options.size() < 2) {
            List<LoginOption> foreignMedia = new ArrayList<>();
            if (AppHelper.isChannel2000(this)) {
                foreignMedia.add(new LoginOption(SHARE_MEDIA.FACEBOOK,
                        R.drawable.login_ic_facebook));
                foreignMedia.add(new LoginOption(SHARE_MEDIA.GOOGLEPLUS,
                        R.drawable.login_ic_google));
                foreignMedia.add(new LoginOption(SHARE_MEDIA.TWITTER,
                        R.drawable.login_ic_twitter));
            } else {
                foreignMedia.add(new LoginOption(SHARE_MEDIA.WEIXIN,
                        R.drawable.login_ic_wechat));
                foreignMedia.add(new LoginOption(SHARE_MEDIA.QQ,
                        R.drawable.login_ic_qq));
            }

            for (LoginOption item : foreignMedia) {
                if (!options.contains(item)) {
                    options.add(item);
                }
                // Checked after each fallback item, so the list stops at exactly two once the
                // fallback supplies enough new platforms.
                if (options.size() == 2) {
                    break;
                }
            }
        }
        return options;
    }

    @OnClick(R.id.privacyTV)
    public void onPrivacyClicked(View view) {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.main.WebViewActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("title", getString(R.string.privacy_policy));
        intent.putExtra("url", getPrivacyUrl());
        startActivity(intent);
    }

    private String getPrivacyUrl() {
        String url;
        File localPrivacyFile = new File(StoragePaths.getPrivacyFilePath(this));
        // A local file at the privacy path takes precedence over the page bundled in the app's
        // assets.
        if (localPrivacyFile.exists()) {
            Logger.debug("load privacy agreement from local");
            url = "file://" + localPrivacyFile.getAbsolutePath();
        } else {
            url = "file:///android_asset/privacy_zh.html";
        }
        return url;
    }

    /**
     * A platform paired with the icon for its button.
     */
    private class LoginOption {

        public SHARE_MEDIA media;

        public int iconRes;

        public LoginOption(SHARE_MEDIA media, int iconRes) {
            this.media = media;
            this.iconRes = iconRes;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality compares only the platform, which lets contains in buildLoginOptions spot a
            // fallback whose platform is already listed.
            LoginOption other = (LoginOption) obj;
            return this.media == other.media;
        }
    }
}
