package com.elrolix.secret.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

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
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 1 is Simplified Chinese (language_keys "zh-CN").
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.languageLL).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("zh-CN", LocaleHelper.getSavedLanguage());

        // A new process starts with the override flag cleared; the saved language must still hold.
        LocaleHelper.localeOverrideEnabled = false;
        LanguageActivity restarted = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(Locale.SIMPLIFIED_CHINESE, restarted.getResources().getConfiguration().locale);
    }
}
