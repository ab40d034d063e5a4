package com.elrolix.secret.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.IntentConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stores and checks the lock passwords. Each lock type ("Pattern" or "PIN") keeps its own code,
 * saved as a SHA-256 digest; the lock type in use is kept under {@link #KEY_LOCK_TYPE}.
 */
public class PasswordHelper {

    /**
     * Preference key of the lock type in use; the setting screen's lock type item stores its value
     * under the same key.
     */
    public static final String KEY_LOCK_TYPE = "key_lock_type";

    private static final String KEY_PASSWORD_PREFIX = "key_lock_password_";

    private PasswordHelper() {
    }

    /**
     * The stored lock type. Without one, the type that has a password wins, pattern first, and
     * "Pattern" when neither has.
     */
    public static String getLockType(Context context) {
        String type = Preferences.getString(KEY_LOCK_TYPE, null);
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        if (!hasPatternPassword(context) && hasPinPassword(context)) {
            return IntentConstants.PASSWORD_TYPE_PIN;
        }
        return IntentConstants.PASSWORD_TYPE_PATTERN;
    }

    public static void setLockType(Context context, String type) {
        Preferences.putString(KEY_LOCK_TYPE, type);
    }

    public static boolean hasPasswordForKey(Context context, String type) {
        return !TextUtils.isEmpty(Preferences.getString(KEY_PASSWORD_PREFIX + type, null));
    }

    public static boolean hasPatternPassword(Context context) {
        return hasPasswordForKey(context, IntentConstants.PASSWORD_TYPE_PATTERN);
    }

    public static boolean hasPinPassword(Context context) {
        return hasPasswordForKey(context, IntentConstants.PASSWORD_TYPE_PIN);
    }

    /**
     * A password counts as set when the lock type in use has one.
     */
    public static boolean isPasswordSet(Context context) {
        return hasPasswordForKey(context, getLockType(context));
    }

    public static boolean isFaceLockEnabled(Context context) {
        return Preferences.getBoolean(context.getString(R.string.nt_face_lock), false);
    }

    public static void savePassword(Context context, String type, String code) {
        Preferences.putString(KEY_PASSWORD_PREFIX + type, digest(code));
    }

    /**
     * Checks a code against the password of the lock type in use. A fingerprint match reports the
     * app's package name instead of a code, so that is what it is checked against.
     */
    public static boolean checkPassword(Context context, String code, boolean isFinger) {
        if (code == null) {
            return false;
        }
        if (isFinger) {
            return code.equals(context.getPackageName());
        }
        String saved = Preferences.getString(KEY_PASSWORD_PREFIX + getLockType(context), null);
        return !TextUtils.isEmpty(saved) && saved.equals(digest(code));
    }

    private static String digest(String code) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bytes = md.digest(code.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
