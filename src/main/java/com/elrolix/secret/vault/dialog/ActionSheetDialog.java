/*
 * Abstract bottom sheet whose subclasses decide how a chosen album reaches the
 * MoveToAlbumAction.AlbumSelectListener passed to onItemSelected. Both constructors only forward
 * to BottomSheetDialog.
 */
package com.elrolix.secret.vault.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;

import com.elrolix.secret.vault.action.MoveToAlbumAction;

public abstract class ActionSheetDialog extends BottomSheetDialog {

    public ActionSheetDialog(@NonNull Context context) {
        super(context);
    }

    public ActionSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    public abstract void onItemSelected(MoveToAlbumAction.AlbumSelectListener listener);
}
