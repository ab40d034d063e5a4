/*
 * Shows one help entry whose title, HTML description and question key come from intent extras. The
 * two answer buttons each log a different event, tagged with the stored question key, and then
 * show the same short toast.
 */
package com.elrolix.secret.main;

import android.os.Bundle;
import com.elrolix.secret.common.utils.Toaster;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;

import java.util.HashMap;
import java.util.Map;

public class HelpDetailActivity extends ToolbarActivity {

    private String questionKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_detail_activity);

        // The title and description are set straight from the extras, and the description is
        // parsed as HTML.
        setToolbarTitleRes(R.string.help_group_frequently);

        ((TextView) findViewById(R.id.titleTV)).setText(
                getIntent().getStringExtra("key_title"));
        ((TextView) findViewById(R.id.descriptionTV)).setText(Html.fromHtml(
                getIntent().getStringExtra("key_description")));
        // Kept in a field so both click handlers can tag their events. If the extra is missing it
        // stays null and is logged as a null value.
        questionKey = getIntent().getStringExtra("key_key");
    }

    @OnClick(R.id.confirmBtn)
    public void onConfirmBtnClicked() {
        // A new map is built on each click and holds the single "question" entry.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("question", questionKey);
        EventLogger.logEvent(getString(R.string.flurry_app_104_help_item_yes_clicked), parameters);
        Toaster.makeText(this,
                getString(R.string.crash_feedback_message),
                Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.noBtn)
    public void onNoBtnClicked() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("question", questionKey);
        EventLogger.logEvent(getString(R.string.flurry_app_105_help_item_no_clicked), parameters);
        // Shows the same message as the yes button, so only the logged event tells the two answers
        // apart.
        Toaster.makeText(this,
                getString(R.string.crash_feedback_message),
                Toast.LENGTH_SHORT).show();
    }
}
