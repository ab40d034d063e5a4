/*
 * Loads one album from the id in the launching intent, fills the screen from it, and applies each
 * edit twice: to the in-memory album and through AlbumDao. The album field is set once in onCreate
 * and then read and changed by every listener, and nameView lets the rename callback update the
 * label. Deletion takes three steps in order: a confirmation dialog, the DAO delete handed to
 * SafeExecutor, and then a broadcast and finish posted back through AppHelper.runOnMainThread.
 */
package com.elrolix.secret.vault.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.dialog.AlbumNameDialog;

/**
 * Settings of one album or folder ("key_vault_id"): rename, lock, share with the level above,
 * delete. Deleting moves the items to the trash album and broadcasts the vault id so that the
 * album grid drops the tile.
 */
public class VaultInfoActivity extends ToolbarActivity {

    /**
     * Non-null once onCreate gets past its check; each switch and the rename callback change it in
     * place, so the screen and the DAO stay in step.
     */
    private MediaModel.Album album;

    /**
     * Kept as a field because the rename callback sets the new name on it after the dialog closes.
     */
    private TextView nameView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_vault_info_activity);
        // -1 is the default when the extra is missing, and that value skips the lookup entirely.
        long vaultId = getIntent().getLongExtra("key_vault_id", -1L);
        album = vaultId == -1L ? null : AlbumDao.getAlbumById(this, vaultId);
        // Started without a known album there is nothing to edit.
        if (album == null) {
            finish();
            return;
        }
        // The title follows the album name and is set again by rename.
        setToolbarTitle(album.name);

        nameView = findViewById(R.id.albumNameTV);
        nameView.setText(album.name);
        findViewById(R.id.renameLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename();
            }
        });

        TextView countView = findViewById(R.id.albumFileCountTV);
        countView.setText(String.valueOf(album.stats.photoCount));

        Switch lockSwitch = findViewById(R.id.lockSwitch);
        // The state is set before the listener is attached, so showing the stored value does not
        // cause a write back through AlbumDao.
        lockSwitch.setChecked(album.locked);
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Memory is updated first and then the DAO, both on the main thread, for each
                // toggle.
                album.locked = isChecked;
                AlbumDao.setAlbumLocked(VaultInfoActivity.this, album.albumId, isChecked);
            }
        });

        Switch publicSwitch = findViewById(R.id.publicSwitch);
        // Only the value 1 counts as public; any other stored value shows the switch off.
        publicSwitch.setChecked(album.isPublic == 1);
        publicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Maps the switch back to the 1/0 form that the check above reads.
                album.isPublic = isChecked ? 1 : 0;
                AlbumDao.setAlbumPublic(VaultInfoActivity.this, album.albumId, isChecked);
            }
        });

        View deleteView = findViewById(R.id.deleteLL);
        // The trash and the other system albums cannot be deleted.
        deleteView.setVisibility(album.isSystemAlbum() || album.isSystemType() ? View.GONE : View.VISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    private void rename() {
        // The dialog is filled with the current name. The callback applies whatever name it is
        // handed, in this order: field, label, toolbar title, then AlbumDao.
        AlbumNameDialog.showNameDialogWithDefault(this, R.string.rename_file, album.name,
                new AlbumNameDialog.OnNameListener() {
                    @Override
                    public void onNameEntered(String inputName) {
                        album.name = inputName;
                        nameView.setText(inputName);
                        setToolbarTitle(inputName);
                        AlbumDao.renameAlbum(VaultInfoActivity.this, album.albumId, inputName);
                    }
                });
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(R.string.delete_album_confirm);
        // A null listener means cancel only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAlbum();
            }
        });
        builder.show();
    }

    private void deleteAlbum() {
        // The id is copied into a final local so the runnables do not read the album field again
        // later.
        final long albumId = album.albumId;
        // The broadcast and finish are posted only after AlbumDao.deleteAlbum returns, so the grid
        // hears of the delete once the call has completed.
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AlbumDao.deleteAlbum(VaultInfoActivity.this, albumId);
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(AlbumConstants.ACTION_VAULT_DELETED);
                        // Uses the same "key_vault_id" extra key that this screen is started with.
                        intent.putExtra("key_vault_id", albumId);
                        LocalBroadcastManager.getInstance(VaultInfoActivity.this).sendBroadcast(intent);
                        // Closes the screen after the broadcast, since the album it shows is gone.
                        finish();
                    }
                });
            }
        });
    }
}
