/*
 * Entry point for membership rights. Each RightType maps through RightFactory to a prompt object
 * that decides eligibility from the current Membership.RightInfo, shows an upgrade tip when access
 * is missing, and enforces the right on stored settings. isGranted and checkOrPrompt serve single
 * checks from an Activity, while checkAll walks every type to apply the restrictions.
 */
package com.elrolix.secret.common.rights;

import android.app.Activity;
import android.content.Context;

import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.Membership;

public class RightChecker {
    public enum RightType {
        // Fake PIN
        FAKE,
        // Auto backup
        AUTO_BACKUP,
        // storage space
        STORAGE,
        // break in monitor
        BREAK_IN,
        // Multiple unlock method
        MUL_UNLOCK,
        // manager third party apps
        THIRD_APP_MANAGER,
        // support dual user
        DUAL_SPACE,
        ADVANCE
    }

    public interface RightCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * No-op callback, so callers can override only the outcome they care about.
     */
    public static class RightCallbackAdapter implements RightCallback {

        @Override
        public void onGranted() {

        }

        @Override
        public void onDenied() {

        }
    }

    public static boolean isGranted(Context ctx, RightType type) {
        RightsPrompt prompt = RightFactory.create(ctx, type);
        // RightFactory covers every RightType, so this is reached only when type is null.
        if (prompt == null) {
            throw new IllegalArgumentException("Cant check rights for [" + type + "]");
        }
        Membership.RightInfo info = Membership.getRightInfo();
        return prompt.isEligible(ctx, info, type);
    }

    /**
     * check whether the right is granted, if not, then display the component require an
     * upgrade of given rights type.
     */
    public static void checkOrPrompt(final Activity activity, final RightType type, final RightCallback callback) {

        // A null callback skips both the check and the prompt, since there would be nothing to
        // report the result to.
        if (callback == null) {
            return;
        }
        if (isGranted(activity, type)) {
            callback.onGranted();
        } else {
            showUpgradePrompt(activity, type, callback);
        }
    }

    public static void showUpgradePrompt(final Activity activity, final RightType type, final RightCallback callback) {
        RightsPrompt prompt = RightFactory.create(activity, type);
        if (prompt == null) {
            throw new IllegalArgumentException("Cant check rights for [" + type + "]");
        }
        prompt.showTip(activity, callback);
    }

    public static void checkAll() {
        Membership.RightInfo info = Membership.getRightInfo();
        // Reads the right info once and applies it to every type through the application context,
        // with no Activity or UI involved.
        for (RightType r : RightType.values()) {
            RightsPrompt prompt = RightFactory.create(ServiceRegistry.getContext(), r);
            if (prompt != null) {
                prompt.applyRights(ServiceRegistry.getContext(), info);
            }
        }
    }
}
