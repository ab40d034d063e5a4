/*
 * Prompts for the account name in a modal dialog, with the field pre-filled from the current user
 * name and a live character counter. The OK button passes a non-empty entry to the caller's
 * listener and then logs an analytics event. After the dialog is shown, a posted task asks the
 * input method to open the soft keyboard on the field.
 */
package com.elrolix.secret.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.secret.common.utils.Toaster;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.utils.DialogUtils;

import java.util.Objects;

public class AccountNameDialog {

    /**
     * The title is a string resource id. The listener may be null, in which case a confirmed name
     * is only logged.
     */
    public static void show(final Context context, int title, final OnNameConfirmedListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        View view = LayoutInflater.from(context).inflate(R.layout.account_name_input, null);
        final EditText input = (EditText) view.findViewById(R.id.inputET);
        final TextView infoView = (TextView) view.findViewById(R.id.inputInfoTV);
        String name = AccountState.current.userName;
        // With no stored name, the localized unset text goes into the field instead. Either way
        // the whole text is selected, so the first keystroke replaces it, and pressing OK without
        // editing confirms that text.
        if (TextUtils.isEmpty(name)) {
            name = context.getResources().getString(R.string.unset);
        }
        input.setText(name);
        input.setSelection(0, name.length());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after each edit from the full text: a 7-character name shows 7/15.
                // The watcher only displays the count and does not limit input.
                infoView.setText(s.length() + "/15");
            }
        });

        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nameString = input.getText().toString();
                // The builder's button handling closes the dialog after this callback, so an empty
                // entry shows the toast and the dialog still closes without reaching the listener.
                if (TextUtils.isEmpty(nameString)) {
                    Toaster.makeText(context, context.getString(R.string.album_name_not_valid), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(null != listener){
                    listener.onConfirm(nameString);
                }
                EventLogger.logEvent(context.getString(R.string.flurry_account_104_set_account_name));
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());

        // Posted so it runs after builder.show() has returned and the dialog window exists. The
        // calling thread needs a Looper, and requireNonNull throws if no input method service is
        // returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Objects.requireNonNull((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public interface OnNameConfirmedListener{
        void onConfirm(String name);
    }
}
