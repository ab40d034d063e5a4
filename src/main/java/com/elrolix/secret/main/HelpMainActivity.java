/*
 * Help screen that sets its layout and toolbar title and opens the feedback UI from
 * ServiceRegistry when the feedback row is tapped.
 */
package com.elrolix.secret.main;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;

public class HelpMainActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_activity);

        setToolbarTitleRes(R.string.feature_name_help);
    }

    @OnClick(R.id.feedbackLL)
    public void onFeedbackClicked() {
        // The feedback service is fetched from the registry on each tap rather than cached.
        ServiceRegistry.getFeedback().show();
    }
}
