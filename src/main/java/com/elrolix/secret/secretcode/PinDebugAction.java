/*
 * Asks for a PIN in a dialog and opens debug mode only when the PIN matches a value derived from
 * the stored device id. It extends DebugModeCode so that a correct PIN can reuse the parent's
 * execute to start DebugModeActivity, while it overrides the title and code. Empty input is
 * ignored, and a wrong PIN shows an error toast.
 */
package com.elrolix.secret.secretcode;

import android.app.AlertDialog;
import com.elrolix.secret.common.utils.Toaster;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.PrefLoadListener;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.DialogUtils;

class PinDebugAction extends DebugModeCode {

    @Override
    public void execute(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup contentView = (ViewGroup)LayoutInflater.from(context).inflate(
                R.layout.debug_mode_pin_input_dialog, null);

        final EditText input = (EditText)contentView.findViewById(R.id.inputET);
        builder.setView(contentView);
        builder.setTitle(R.string.debug_input_pin_code);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty field simply closes the dialog with no check and no message.
                if (input.getText() == null || input.getText().length() == 0) {
                    return;
                }

                verifyPin(context, input.getText().toString());
            }
        });

        // builder.show returns the shown dialog, which is then passed on to adjust its line
        // spacing.
        DialogUtils.adjustLineSpacing(builder.show());
    }

    private void verifyPin(final Context context, final String pin) {
        // The device id arrives through a PrefLoadListener callback, and the comparison happens
        // only there.
        Preferences.getString(context, "key_device_id", new PrefLoadListener() {
            @Override
            public void onLoaded(String key, String deviceId) {
                if (TextUtils.isEmpty(deviceId)) {
                    Logger.error("DeviceID is empty, it's impossible.");
                    return;
                }


                // The expected PIN is the first four digits of the device id's absolute hash, and
                // shorter hashes are used whole. For a hash of -123456789 the PIN is "1234".
                String pinStr = Math.abs(deviceId.hashCode()) + "";
                if (pinStr.length() > 4) {
                    pinStr = pinStr.substring(0, 4);
                }

                if (pinStr.equals(pin)) {
                    // Calls DebugModeCode.execute rather than this override, so the PIN dialog is
                    // not shown again.
                    PinDebugAction.super.execute(context);
                } else {
                    Toaster.error(context, "Wrong PIN code", Toast.LENGTH_SHORT).show();
                    Logger.debug("Debug mode PIN code is wrong");
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getCode() {
        return "+−×÷=";
    }
}
