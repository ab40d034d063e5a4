/*
 * Builds a SettingItemView from a hand-made attribute set with a title, a checkable flag and an
 * itemKey. It then taps the row twice and reads Preferences under that key, expecting the switch
 * stored as true and then as false.
 */
package com.elrolix.secret.common.widget;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A checkable settings row with an itemKey keeps its switch in the preferences under that key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingItemViewTest {

    @Test
    public void tappingTheRowSavesTheSwitchUnderItsKey() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Applied before the row is constructed, so the row's attributes resolve against AppTheme.
        activity.setTheme(R.style.AppTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemTitle, "Backup")
                .addAttribute(R.attr.itemCheckable, "true")
                .addAttribute(R.attr.itemKey, "key_test_backup")
                .build();
        SettingItemView row = new SettingItemView(activity, attrs);
        // Nothing is saved under the key yet, so the row starts unchecked.
        assertFalse(row.isChecked());

        row.performClick();
        assertTrue(row.isChecked());
        // The default false means this passes only if true was actually written.
        assertTrue(Preferences.getBoolean("key_test_backup", false));

        row.performClick();
        // Reading with default true means this passes only if false was actually written, not
        // merely absent.
        assertFalse(Preferences.getBoolean("key_test_backup", true));
    }
}
