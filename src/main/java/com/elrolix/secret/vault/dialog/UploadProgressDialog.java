/*
 * Full-screen progress dialog that cannot be cancelled. Within this class its only exit is the
 * cancel button, which opens a confirmation and dismisses the progress dialog once the user
 * confirms.
 */
package com.elrolix.secret.vault.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.utils.DialogUtils;

public class UploadProgressDialog extends Dialog {

    public UploadProgressDialog(@NonNull final Context context) {
        super(context);
        setContentView(R.layout.al_upload_progress_dlg);

        getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.transparent));
        // The transparent background and a window stretched to the screen size let the layout draw
        // over the whole screen.
        getWindow().setLayout(AppHelper.getScreenWidth(context), AppHelper.getScreenHeight(context));
        // Back presses and taps outside no longer dismiss it, so within this class the cancel
        // button is the only way out.
        setCancelable(false);
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConfirm();
            }
        });
    }

    private void showCancelConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(R.string.upload_cancel_tip);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This only dismisses the progress dialog; nothing here stops the upload itself.
                UploadProgressDialog.this.dismiss();
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

}
