/*
 * Keeps a persisted count of wrong unlock attempts in Preferences. From that count it derives
 * three things: whether a second failure has been reached, whether capture and lockout apply
 * (three or more failures), and how long a lockout lasts.
 */
package com.elrolix.secret.unlock.view;

import android.content.Context;

import com.elrolix.secret.base.preference.Preferences;

class FailCounter {

    private FailCounter(){
    }

    private static final String failCountKey = "key_fail_count";
    private static final int maxFailAttempts = 3;

    // returns true from the second failed attempt on
    public static boolean recordFailedAttempt(Context context){
        int failCount = Preferences.getInt(failCountKey, 0);
        failCount++;
        Preferences.putInt(failCountKey, failCount);
        return failCount >= 2;
    }

    public static void resetFailCount(Context context){
        Preferences.putInt(failCountKey, 0);
    }

    public static boolean isCaptureThresholdReached(Context context){
        return Preferences.getInt(failCountKey, 0) >= maxFailAttempts;
    }

    public static boolean isLockedOut(Context context){
        return isCaptureThresholdReached(context);
    }

    /**
     * At exactly three failures the delay is 3 * 10 * 1000 = 30000 ms. Other counts use count *
     * 20000, so four failures give 80000 ms.
     */
    public static long getLockoutDelay(Context context){
        if (Preferences.getInt(failCountKey, 0) == maxFailAttempts)
            return maxFailAttempts * 10 * 1000;
        return Preferences.getInt(failCountKey, 0) * 20 * 1000;
    }

}
