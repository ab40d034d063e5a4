/*
 * Shows a modal text prompt for an album name and hands any non-empty entry to an OnNameListener.
 * showNameDialog is the empty-default form of showNameDialogWithDefault, which builds the dialog,
 * wires a length counter and the OK check, shows the dialog and then asks for the soft keyboard.
 */
package com.elrolix.secret.vault.dialog;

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

import com.elrolix.secret.calculator.R;

import com.elrolix.secret.common.utils.Toaster;

public class AlbumNameDialog {
    public interface OnNameListener {
        void onNameEntered(String inputName);
    }

    public static void showNameDialog(final Context context, int titleRes, final OnNameListener listener) {
        showNameDialogWithDefault(context, titleRes, "", listener);
    }

    public static void showNameDialogWithDefault(final Context context, int titleRes, String defaultName, final OnNameListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleRes);
        View input = LayoutInflater.from(context).inflate(R.layout.al_create_album_input, null);
        EditText inputET = input.findViewById(R.id.inputET);
        final TextView inputInfoTV = input.findViewById(R.id.inputInfoTV);
        if (!TextUtils.isEmpty(defaultName)) {
            inputET.setText(defaultName);
            // Selecting the whole default lets the first keystroke replace it.
            inputET.setSelection(0, defaultName.length());
        }
        // The watcher is added after setText, so a prefilled name does not update the counter
        // until the first edit.
        inputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The 15 is only displayed and nothing here limits the length, so 20 characters
                // read "20/15".
                inputInfoTV.setText(s.length() + "/15");
            }
        });
        builder.setView(input);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputStr = inputET.getText().toString();
                // Only an empty string is rejected, so a name made of spaces passes. The OK button
                // still closes the dialog, so after the toast the user must open it again.
                if (TextUtils.isEmpty(inputStr)) {
                    Toaster.makeText(context, context.getString(R.string.album_name_not_valid), Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        listener.onNameEntered(inputStr);
                    }
                }
            }
        });
        builder.show();

        //Show soft keyboard
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // This runs after show returns because it was posted. new Handler() needs the
                // calling thread to have a Looper, such as the main thread.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(inputET, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
