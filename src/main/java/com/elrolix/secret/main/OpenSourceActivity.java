/*
 * Shows the open source screen: a fixed layout under the shared toolbar with a title from a string
 * resource, and no further behavior.
 */
package com.elrolix.secret.main;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;

public class OpenSourceActivity extends ToolbarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_source_activity);
        setToolbarTitle(getString(R.string.open_source));
    }
}
