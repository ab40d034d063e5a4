/*
 * Tests the language picker. The helper choose builds LanguageActivity from the given intent, lays
 * out its list, taps a row and confirms the dialog. One test checks that the picker finishes and
 * saves the language code. It then builds a new activity after clearing the override flag and
 * checks that it still uses the saved locale. The other test calls chooseFromSettings, which opens
 * the picker from the intent the settings screen starts, rebuilds the settings screen and returns
 * its action bar title and language item title. Rows 1, 2 and 0 are compared in that order.
 */
package com.elrolix.secret.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrolix.secret.base.util.LocaleHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.testing.AppProcess;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Before
    public void setUp() {
        AppProcess.markStarted();
    }

    @Test
    public void chosenLanguageIsSavedAndAppliedAfterARestart() {
        // Row 1 is Simplified Chinese (language_keys "zh-CN").
        LanguageActivity activity = choose(new Intent(), 1);
        // Confirming a language closes the picker.
        assertTrue(activity.isFinishing());
        assertEquals("zh-CN", LocaleHelper.getSavedLanguage());

        // A new process starts with the override flag cleared; the saved language must still hold.
        LocaleHelper.localeOverrideEnabled = false;
        LanguageActivity restarted = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(Locale.SIMPLIFIED_CHINESE, restarted.getResources().getConfiguration().locale);
    }

    @Test
    public void settingsScreenShowsTheChosenLanguage() {
        // Row 0 is chosen last, which leaves the saved choice on the row whose strings come out in
        // English.
        assertEquals("设置 更改语言", chooseFromSettings(1));
        assertEquals("設定 變更語言", chooseFromSettings(2));
        assertEquals("Settings Change language", chooseFromSettings(0));
    }

    /** Opens Language from the settings screen, picks a row, and reads the settings screen anew. */
    private static String chooseFromSettings(int row) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.changeLanguageItem).performClick();
        choose(shadowOf(settings).getNextStartedActivity(), row);
        // Builds a new settings screen so that its titles are read from resources under the
        // language just saved.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView item = (TextView) settings.findViewById(R.id.changeLanguageItem).findViewById(R.id.itemTitleTV);
        // Joins the two titles with a single space, which is the form the expected strings use.
        return settings.getSupportActionBar().getTitle() + " " + item.getText();
    }

    private static LanguageActivity choose(Intent intent, int row) {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Lays the list out at 1080 by 1920 so that its rows exist;
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.languageLL).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the confirm click before the caller reads the result.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
