/*
 * Shows a bottom sheet of actions for a single document, with the file's name and an icon chosen
 * from its extension. Each tapped row closes the sheet and starts one action class on the stored
 * item. Rename, move, delete and export pass their results back through the optional
 * ActionListener. Share reports nothing back. The click wiring comes from the ButterKnife bind
 * call in the constructor.
 */
package com.elrolix.secret.document.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.document.action.OpenDocumentAction;
import com.elrolix.secret.document.action.RenameDocumentAction;
import com.elrolix.secret.document.format.DocumentFormatMap;
import com.elrolix.secret.vault.action.ActionCallback;
import com.elrolix.secret.vault.action.ExportAction;
import com.elrolix.secret.vault.action.MoveToAlbumAction;
import com.elrolix.secret.vault.action.ShareItemsAction;
import com.elrolix.secret.vault.action.TrashAction;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.List;

/**
 * The item and listener are fixed at construction, and every handler acts on that same item.
 */
public class DocumentActionDialog extends BottomSheetDialog {

    private MediaModel.MediaItem item;

    /**
     * May be null; every callback checks for null before calling it, so the dialog can be shown
     * without a listener.
     */
    private ActionListener listener;

    public DocumentActionDialog(@NonNull Context context, MediaModel.MediaItem item, ActionListener listener) {
        super(context, R.style.BottomSheetDialogStyle);
        this.item = item;
        this.listener = listener;
        setContentView(R.layout.al_doc_action_dlg);
        // Binding has to happen after setContentView, because the binder looks up the row views in
        // the content that call installs.
        ButterKnife.bind(this);
        TextView docNameTV = (TextView) findViewById(R.id.docNameTV);
        // The null checks let a layout without these views still open the sheet, just without the
        // name or the icon.
        if (docNameTV != null) {
            docNameTV.setText(item.fileName);
        }
        ImageView ivDocFormat = (ImageView) findViewById(R.id.docFormatIV);
        if (ivDocFormat != null) {
            // The extension is passed without a dot; an unknown or differently cased extension
            // such as "PDF" gets the generic icon.
            ivDocFormat.setImageResource(DocumentFormatMap.formatOf(item.extension));
        }
    }

    @OnClick(R.id.openLL)
    public void onOpenItemClicked(View view) {
        // Each handler closes the sheet first and then starts its action, using the dialog's
        // context and the stored item.
        dismiss();
        new OpenDocumentAction(getContext(), item).open();
    }

    @OnClick(R.id.renameLL)
    public void onRenameItemClicked(View view) {
        dismiss();
        // Only the new name is forwarded; the item itself is not updated here.
        new RenameDocumentAction(getContext(), item).rename(new RenameDocumentAction.RenameCallback() {
            @Override
            public void onRenamed(String name) {
                if (listener != null) {
                    listener.onRenamed(name);
                }
            }
        });
    }

    @OnClick(R.id.moveLL)
    public void onMoveItemClicked(View view) {
        dismiss();
        // The true flag is passed straight to MoveToAlbumAction, and only the chosen album is
        // forwarded.
        new MoveToAlbumAction(getContext(), item, true).moveTo(new MoveToAlbumAction.MoveListener() {
            @Override
            public void onMoved(MediaModel.Album album) {
                if (listener != null) {
                    listener.onMoved(album);
                }
            }
        });
    }

    @OnClick(R.id.deleteLL)
    public void onDeleteItemClicked(View view) {
        dismiss();
        // The listener hears onDeleted only when TrashAction calls onDone.
        new TrashAction(getContext(), item).trash(new ActionCallback() {
            @Override
            public void onDone() {
                if (listener != null) {
                    listener.onDeleted();
                }
            }
        });
    }

    @OnClick(R.id.exportLL)
    public void onExportItemClicked(View view) {
        dismiss();
        new ExportAction(getContext(), item).export(new ExportAction.ExportListener() {
            @Override
            public void onFileExported(File dstFile, MediaModel.MediaItem medium, boolean enableBackup, boolean ret) {
                // This is called once per exported file with that file's result flag, so the
                // listener may be called more than once.
                if (listener != null) {
                    listener.onExported(ret);
                }
            }

            @Override
            public void onExportDone(List<File> dstFile, boolean enableBackup) {
                
            }
        });
    }

    @OnClick(R.id.shareLL)
    public void onShareItemClicked(View view) {
        dismiss();
        new ShareItemsAction(getContext(), item).share(new ActionCallback() {
            @Override
            public void onDone() {

            }
        });
    }

    /**
     * The owner implements this to refresh its view after each action; it has no share callback.
     */
    public interface ActionListener {

        void onDeleted();

        void onMoved(MediaModel.Album album);

        void onRenamed(String name);

        void onExported(boolean success);
    }

}
