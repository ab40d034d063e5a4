package com.elrolix.secret.app.hidden.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.app.hidden.HiddenResources;
import com.elrolix.secret.base.util.AppHelper;

/**
 * Non-cancellable dialog that tells the user an app is being launched. The close icon dismisses it
 * directly.
 */
public class LaunchAppDialog extends Dialog {

    public LaunchAppDialog(@NonNull Context context, String name) {
        super(context);
        setContentView(HiddenResources.LayoutRes.alh_launch_app_dialog);
        getWindow().setLayout((int)(AppHelper.getScreenWidth(context) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        // Binding only wires the close click; the text view is looked up by hand below.
        ButterKnife.bind(this);
        ((TextView)findViewById(HiddenResources.IdRes.contentTV)).setText(context.getString(HiddenResources.StringRes.launch_progress_tip, name));
    }

    @OnClick(HiddenResources.IdRes.closeIV)
    public void onCloseBtnClicked() {
        dismiss();
    }
}
