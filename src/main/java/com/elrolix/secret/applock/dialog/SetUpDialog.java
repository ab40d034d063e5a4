/*
 * Bottom-anchored, screen-wide dialog whose single button opens PermissionNavigationActivity for a
 * result and then closes itself. The hosting context must implement ActivityResultRequester. When
 * the permission flow returns RESULT_OK, the listener set through setListener receives onSetUp. An
 * analytics event is logged each time the dialog is built.
 */
package com.elrolix.secret.applock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.applock.ui.PermissionNavigationActivity;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.ui.ActivityResultRequester;

public class SetUpDialog extends Dialog implements View.OnClickListener {

    /**
     * Request code sent with the permission flow so its result is routed back to the callback in
     * onClick.
     */
    private static final int REQUEST_PERMISSION = 1000;
    private SetUpListener listener;
    private Context context;

    public SetUpDialog(@NonNull Context context) {
        this(context, R.style.ActionSheetDialogStyle);
    }

    public SetUpDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.alk_set_up_dialog);
        this.context = context;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(AppHelper.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.setUpTV).setOnClickListener(this);
        EventLogger.logEvent(context.getString(R.string.flurry_AppLock_100_start_AppLock_setting));
    }

    @Override
    public void onClick(View v) {
        // The cast that follows throws ClassCastException if the dialog was created with a context
        // that is not an ActivityResultRequester.
        Intent intent = new Intent(getContext(), PermissionNavigationActivity.class);
        ((ActivityResultRequester) context).startForResult(intent, REQUEST_PERMISSION, new ActivityResultRequester.ResultCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && listener != null) {
                    listener.onSetUp();
                }
            }
        });
        // Dismissing right away does not drop the result, because the callback reads the listener
        // field when the result arrives.
        dismiss();
    }

    public void setListener(SetUpListener listener) {
        this.listener = listener;
    }

    public interface SetUpListener {
        void onSetUp();
    }
}
