package com.elrolix.secret.albums.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.Toaster;

/**
 * Asks for the name and the kind of a new vault entry: a photo album (type 0) or a document
 * folder (type 1). The listener hears the name and type on OK; an empty name is refused.
 */
public class CreateTypeDialog extends AlertDialog {

    public interface OnTypeCreatedListener {
        void onTypeCreated(String name, int type);
    }

    public CreateTypeDialog(final Activity activity, final OnTypeCreatedListener listener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.al_create_type_dlg, null);
        final EditText inputET = view.findViewById(R.id.inputET);
        final RadioGroup typeGroup = view.findViewById(R.id.typeRG);
        setTitle(R.string.title_create_album);
        setView(view);
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = inputET.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toaster.makeText(activity, activity.getString(R.string.album_name_not_valid), Toast.LENGTH_SHORT).show();
                    return;
                }
                int type = typeGroup.getCheckedRadioButtonId() == R.id.folderRB ? 1 : 0;
                if (listener != null) {
                    listener.onTypeCreated(name, type);
                }
            }
        });
    }
}
