// Stand-in for the Umeng social SDK (com.umeng.socialize, not served). Sign-in is a service that is
// not rebuilt: every sign-in and profile request is reported as cancelled. Only a test's own call
// to signInForTest makes the next requests report that signed-in user.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;
    private static Map<String, String> testProfile;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** For tests only: the profile the next sign-ins report; null goes back to cancelling. */
    public static void signInForTest(Map<String, String> profile) {
        testProfile = profile == null ? null : new HashMap<>(profile);
    }

    /** Whether the platform's app is on the phone. */
    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        try {
            activity.getPackageManager().getPackageInfo(media.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        answer(media, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        answer(media, 2, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(media, 1, new HashMap<String, String>());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(SHARE_MEDIA media, int action, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(media);
        Map<String, String> profile = testProfile;
        if (profile == null) {
            listener.onCancel(media, action);
        } else {
            listener.onComplete(media, action, new HashMap<>(profile));
        }
    }
}
