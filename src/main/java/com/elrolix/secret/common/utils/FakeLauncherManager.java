/*
 * Manages which launcher entry the app shows. It keeps a fixed list of disguise entries, a
 * calculator plus seven phone-style ones, each with a label, icon and activity class. The current
 * component class name is stored in Preferences. Until a choice is saved, that name defaults to
 * the guide activity, which makes isMainLauncher return false. switchLauncher moves the app from
 * the guide entry to the calculator entry by updating the preference and enabling and disabling
 * the matching components through PackageManager.
 */
package com.elrolix.secret.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.R;
import com.elrolix.secret.common.service.ServiceRegistry;

import java.util.ArrayList;
import java.util.List;

public class FakeLauncherManager {

    private static final String FAKE_COMPONENT_KEY = "key_app_fake_cmp";

    public static class FakeEntry {
        public String label;
        public int icon;
        public String className;
    }

    /**
     * Filled once in the static initializer with labels read from ServiceRegistry.getContext() at
     * class load, so the labels stay in the language active at that time.
     */
    private static final List<FakeEntry> FAKE_ENTRIES = new ArrayList<>();

    static {
        FakeEntry entry = null;

        entry = new FakeEntry();
        entry.label = ServiceRegistry.getContext().getString(R.string.app_name);
        entry.icon = R.mipmap.ic_launcher;
        // Index 0 is the calculator entry, which is also the fallback of getCurrentEntryIndex.
        entry.className = "com.elrolix.secret.calculator.CalculatorMainActivity";
        FAKE_ENTRIES.add(entry);

        entry = new FakeEntry();
        entry.label = ServiceRegistry.getContext().getString(R.string.app_fake_name_call);
        entry.icon = R.drawable.ic_call1;
        entry.className = "com.elrolix.secret.calculator.PhoneActivity1";
        FAKE_ENTRIES.add(entry);

        entry = new FakeEntry();
        entry.label = ServiceRegistry.getContext().getString(R.string.app_fake_name_call);
        entry.icon = R.drawable.ic_call2;
        entry.className = "com.elrolix.secret.calculator.PhoneActivity2";
        FAKE_ENTRIES.add(entry);

        entry = new FakeEntry();
        entry.label = ServiceRegistry.getContext().getString(R.string.app_fake_name_call);
        entry.icon = R.drawable.ic_call3;
        entry.className = "com.elrolix.secret.calculator.PhoneActivity3";
        FAKE_ENTRIES.add(entry);

        entry = new FakeEntry();
        entry.label = ServiceRegistry.getContext().getString(R.string.app_fake_name_call);
        entry.icon = R.drawable.ic_call4;
        entry.className = "com.elrolix.secret.calculator.PhoneActivity4";
        FAKE_ENTRIES.add(entry);

        entry = new FakeEntry();
        entry.label = ServiceRegistry.getContext().getString(R.string.app_fake_name_call);
        entry.icon = R.drawable.ic_call5;
        entry.className = "com.elrolix.secret.calculator.PhoneActivity5";
        FAKE_ENTRIES.add(entry);

        entry = new FakeEntry();
        entry.label = ServiceRegistry.getContext().getString(R.string.app_fake_name_call);
        entry.icon = R.drawable.ic_call6;
        entry.className = "com.elrolix.secret.calculator.PhoneActivity6";
        FAKE_ENTRIES.add(entry);

        entry = new FakeEntry();
        entry.label = ServiceRegistry.getContext().getString(R.string.app_fake_name_call);
        entry.icon = R.drawable.ic_call7;
        entry.className = "com.elrolix.secret.calculator.PhoneActivity7";
        FAKE_ENTRIES.add(entry);

    }

    private FakeLauncherManager() {
    }

    /**
     * 伪装的入口类名
     */
    public static List<FakeEntry> getFakeEntries() {
        // Returns a copy, so callers cannot change the shared list.
        return new ArrayList<>(FAKE_ENTRIES);
    }

    /**
     * Example: a stored name of PhoneActivity3 matches index 3; the default guide name matches no
     * entry and gives 0.
     */
    public static int getCurrentEntryIndex() {
        String cmp = getCurrentComponent();
        Logger.debug("current component name is " + cmp);
        if (!TextUtils.isEmpty(cmp)) {
            List<FakeEntry> entries = FakeLauncherManager.getFakeEntries();
            for (int i = 0; i < entries.size(); i++) {
                if (cmp.equals(entries.get(i).className)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static String getCurrentComponent() {
        // The default guide class name means no disguise has been chosen yet.
        return Preferences.getString(FAKE_COMPONENT_KEY, "com.elrolix.secret.guide.NewGuideActivity");
    }

    public static void setCurrentComponent(String componentName) {
        Preferences.putString(FAKE_COMPONENT_KEY, componentName);
    }

    /**
     * 切换 Side 和 Main Activity
     *
     * @param context
     * @param cleanTask 是否 finish 前台的任务栈
     */
    public static void switchLauncher(Context context, boolean cleanTask) {

        // Acts only while the guide is still the current component; once any other name is stored,
        // this does nothing.
        if (!isMainLauncher()) {
            // Stays on the guide while KEY_SHOULD_SHOW_GUIDE is unset or true.
            if (Preferences.getBoolean(IntentConstants.KEY_SHOULD_SHOW_GUIDE, true)) {
                //拦截
                return;
            } else {
                //change launcher
                FakeLauncherManager.setCurrentComponent("com.elrolix.secret.calculator.CalculatorMainActivity");
                // The guide is disabled with DONT_KILL_APP so the process keeps running. The
                // calculator is enabled with flags 0 when cleanTask is true, which lets the system
                // kill the app to apply the change.
                FakeLauncherManager.setComponentState(context,
                        "com.elrolix.secret.guide.NewGuideActivity",
                        false,
                        PackageManager.DONT_KILL_APP);
                FakeLauncherManager.setComponentState(context,
                        "com.elrolix.secret.calculator.CalculatorMainActivity",
                        true,
                        cleanTask ? 0 : PackageManager.DONT_KILL_APP);
                Logger.debug("change main activity complete");
            }

        }

    }

    public static boolean isMainLauncher() {
        return !"com.elrolix.secret.guide.NewGuideActivity".equals(getCurrentComponent());
    }

    public static boolean isPhoneDisguise() {
        // Matches any stored name that contains PhoneActivity, such as the seven phone entries.
        return getCurrentComponent().contains("PhoneActivity");
    }

    public static void setComponentState(Context context, String className, boolean enable, int flags) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, className);
        // Sets an explicit enabled or disabled state, which overrides the component's manifest
        // default.
        pm.setComponentEnabledSetting(
                componentName,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                flags);
    }
}
