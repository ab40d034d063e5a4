/*
 * Keeps the signed-in third-party account in preferences and announces changes inside the app.
 * saveLogin writes the profile name and icon through AccountManager, stores the uid, platform name
 * and gender, then sends two local broadcasts. logout revokes the platform authorization and
 * reuses saveLogin with empty values. Login state depends only on whether a platform name is
 * stored, and getAccountType turns that name into a numeric code.
 */
package com.elrolix.secret.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.utils.Membership;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginHelper {

    public final static String ACTION_LOGIN_OR_LOGOUT = "com.elrolix.secret.action.login.or.logout";

    private static final String UID_KEY = "uid";

    private static final String LOGIN_TYPE_KEY = "login_type";

    private static final String GENDER_KEY = "gender";

    /**
     * Numeric codes reported for each supported platform; getAccountType returns -1 when none of
     * them applies.
     */
    enum AccountType {

        ACCOUNT_TYPE_QQ(0),

        ACCOUNT_TYPE_WECHAT(1),

        ACCOUNT_TYPE_FACEBOOK(2),

        ACCOUNT_TYPE_TWITTER(3),

        ACCOUNT_TYPE_GOOGLE(4);

        private int code;

        private AccountType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private LoginHelper() {

    }

    /**
     * The context is unused; a stored non-empty platform name alone counts as logged in.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getLoginType());
    }

    public static void saveLogin(Context context, SHARE_MEDIA type, String uid, String name,
            String iconPath, String gender) {
        AccountManager.updateName(context, name);
        AccountManager.updateIcon(context, iconPath);
        saveUid(uid);
        saveLoginType(type);
        saveGender(gender);
        // Both broadcasts go through LocalBroadcastManager, so only receivers in this process hear
        // them. They are sent on login and on logout alike.
        sendAccountChangedBroadcast(context);
        sendLoginOrLogoutBroadcast(context);
    }

    private static void saveLoginType(SHARE_MEDIA type) {
        // A null platform is stored as an empty string, which is what makes isLoggedIn false after
        // logout.
        Preferences.putString(LOGIN_TYPE_KEY, type == null ? "" : type.name());
    }

    private static void saveGender(String gender) {
        // An empty gender keeps the stored value, so the empty string that logout passes leaves
        // the previous gender in place.
        if(!TextUtils.isEmpty(gender)) {
            Preferences.putString(GENDER_KEY, gender);
        }
    }

    public static boolean hasGender() {
        return !TextUtils.isEmpty(Preferences.getString(GENDER_KEY, ""));
    }

    public static int getGenderCode() {
        // With nothing stored, the default equals the literal compared below, so the result is 1.
        // Any other stored value gives 0.
        String gender = Preferences.getString(GENDER_KEY, "男");
        return "男".equals(gender) ? 1 : 0;
    }

    private static void saveUid(String uid) {
        Preferences.putString(UID_KEY, uid);
    }

    public static void logout(Activity context) {
        String type = getLoginType();
        if (!TextUtils.isEmpty(type)) {
            // Revokes the share SDK's authorization for the platform named by the saved type
            // before the local fields are cleared. The null listener means the outcome is not
            // observed.
            UMShareAPI.get(context).deleteOauth(context, SHARE_MEDIA.convertToEmun(type), null);
            saveLogin(context, null, "", "", "", "");
        }
        // Runs even when no one was logged in.
        Membership.clearRightInfo();
    }

    public static String getLoginType() {
        return Preferences.getString(LOGIN_TYPE_KEY, "");
    }

    public static String getUid() {
        return Preferences.getString(UID_KEY, "");
    }

    public static int getAccountType() {
        int accountType = -1;
        String type = getLoginType();
        if (TextUtils.isEmpty(type)) {
            return accountType;
        }

        // Compares against enum constant names, the same form saveLoginType stores. For example, a
        // stored WEIXIN yields 1, and an unmatched name leaves -1.
        if (SHARE_MEDIA.QQ.name().equals(type)) {
            accountType = AccountType.ACCOUNT_TYPE_QQ.getCode();
        } else if (SHARE_MEDIA.WEIXIN.name().equals(type)) {
            accountType = AccountType.ACCOUNT_TYPE_WECHAT.getCode();
        } else if (SHARE_MEDIA.FACEBOOK.name().equals(type)) {
            accountType = AccountType.ACCOUNT_TYPE_FACEBOOK.getCode();
        } else if (SHARE_MEDIA.TWITTER.name().equals(type)) {
            accountType = AccountType.ACCOUNT_TYPE_TWITTER.getCode();
        } else if (SHARE_MEDIA.GOOGLEPLUS.name().equals(type)) {
            accountType = AccountType.ACCOUNT_TYPE_GOOGLE.getCode();
        }
        return accountType;
    }

    private static void sendAccountChangedBroadcast(Context context) {
        final Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.account.info.changed");
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    private static void sendLoginOrLogoutBroadcast(Context context) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_LOGIN_OR_LOGOUT);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }
}
