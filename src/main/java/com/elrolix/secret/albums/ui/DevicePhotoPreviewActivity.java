package com.elrolix.secret.albums.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrolix.secret.albums.action.DeleteItemsAction;
import com.elrolix.secret.albums.action.ImportItemsAction;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.vault.action.ActionCallback;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.List;

/**
 * Preview of device media (opened by the device photo lists). The bottom bar locks the shown item
 * into a vault album or deletes it from the device. With "shouldCheckPermission" both need the
 * THIRD_APP_MANAGER right, as in the list.
 */
public class DevicePhotoPreviewActivity extends BasePhotoPreviewActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.al_device_actionbar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.lockBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runChecked(new Runnable() {
                    @Override
                    public void run() {
                        lockCurrentItem();
                    }
                });
            }
        });
        findViewById(R.id.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runChecked(new Runnable() {
                    @Override
                    public void run() {
                        deleteCurrentItem();
                    }
                });
            }
        });
    }

    private void runChecked(final Runnable action) {
        if (!getIntent().getBooleanExtra("shouldCheckPermission", false)) {
            action.run();
            return;
        }
        RightChecker.checkOrPrompt(this, RightChecker.RightType.THIRD_APP_MANAGER,
                new RightChecker.RightCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        action.run();
                    }
                });
    }

    private void lockCurrentItem() {
        final MediaModel.MediaItem item = adapter.getItem(getCurrentItemId());
        if (item == null) {
            return;
        }
        new ImportItemsAction(this, item).importToAlbum(new ImportItemsAction.ImportCallback() {
            @Override
            public void onImported(List<File> paths) {
                // With auto-delete on, the import has already deleted the original.
                if (!new File(item.filePath).exists()) {
                    adapter.removeItem(item.mediaId);
                }
            }

            @Override
            public void onSourcesDeleted(List<File> paths) {
                // The original was deleted after the import, so its page goes too.
                adapter.removeItem(item.mediaId);
            }
        });
    }

    private void deleteCurrentItem() {
        final MediaModel.MediaItem item = adapter.getItem(getCurrentItemId());
        if (item == null) {
            return;
        }
        new DeleteItemsAction(this, item).execute(new ActionCallback() {
            @Override
            public void onDone() {
                adapter.removeItem(item.mediaId);
            }
        });
    }
}
