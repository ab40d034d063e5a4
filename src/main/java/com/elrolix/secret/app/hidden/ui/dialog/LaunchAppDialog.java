/*
 * Shows a non-cancelable dialog, 85% of the screen wide, with a launch tip that includes the given
 * app name. Only the close icon dismisses it.
 */
package com.elrolix.secret.app.hidden.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.util.AppHelper;

public class LaunchAppDialog extends Dialog {

    public LaunchAppDialog(@NonNull Context context, String name) {
        super(context);
        setContentView(R.layout.alh_launch_app_dialog);
        getWindow().setLayout((int)(AppHelper.getScreenWidth(context) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        // Binding only wires the close icon; contentTV has no bound field and is looked up
        // directly below.
        ButterKnife.bind(this);
        ((TextView)findViewById(R.id.contentTV)).setText(context.getString(R.string.launch_progress_tip, name));
    }

    @OnClick(R.id.closeIV)
    public void onCloseBtnClicked() {
        dismiss();
    }
}
