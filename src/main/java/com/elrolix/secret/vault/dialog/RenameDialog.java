/*
 * Prompts for a new file name prefilled with the old one and passes any non-empty entry to an
 * OnRenameListener. The flow matches AlbumNameDialog, except that the selection skips the
 * extension, the counter reads out of 30 and the shown dialog goes through
 * DialogUtils.adjustLineSpacing.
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
import com.elrolix.secret.common.utils.DialogUtils;

import com.elrolix.secret.common.utils.Toaster;

public class RenameDialog {

    public interface OnRenameListener {
        void onRenamed(String newName);
    }

    public static void showRenameDialog(final Context context, String oldName, final OnRenameListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rename_file);
        View input = LayoutInflater.from(context).inflate(R.layout.al_rename_input, null);
        final EditText inputET = input.findViewById(R.id.inputET);
        if (!TextUtils.isEmpty(oldName)) {
            inputET.setText(oldName);
            // Selects up to the last dot so that typing keeps the extension. "photo.jpg" gives pos
            // 5 and selects "photo"; "notes" has no dot and is fully selected; ".nomedia" gives
            // pos 0, so nothing is selected.
            int pos = oldName.lastIndexOf(".");
            int last = pos < 0 ? oldName.length() : pos;
            inputET.setSelection(0, last);
        }
        final TextView inputInfoTV = input.findViewById(R.id.inputInfoTV);

        // As in the album dialog, the watcher is attached after setText, so the counter ignores
        // the prefilled name until the user edits it.
        inputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputInfoTV.setText(s.length() + "/30");
            }
        });
        builder.setView(input);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputStr = inputET.getText().toString();
                // The empty check uses the same album_name_not_valid message as AlbumNameDialog.
                // The dialog closes either way, and the listener never receives empty input.
                if (TextUtils.isEmpty(inputStr)) {
                    Toaster.makeText(context, context.getString(R.string.album_name_not_valid), Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        listener.onRenamed(inputStr);
                    }
                }
            }
        });
        AlertDialog dialog = builder.show();
        DialogUtils.adjustLineSpacing(dialog);
        //Show soft keyboard
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted so that it runs after show. getSystemService can return null, and then
                // the keyboard request is skipped.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(inputET, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
