/*
 * Implements CoverSource for an ordinary vault album and is the base the other covers extend, each
 * overriding only its queries, drawables and target list. The Context and Album passed to the
 * constructor are shared by every method. albumId builds the "vault_id=<id>" selection for item
 * and stats queries, customCover and coverPath pick preview paths and drawables, and locked and
 * vaultType steer opening. Callers invoke open(), which may pass through an unlock screen before
 * calling openList(), so subclasses override openList rather than open to keep the unlock step.
 */
package com.elrolix.secret.cover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elrolix.secret.albums.ui.AlbumPhotoListActivity;
import com.elrolix.secret.common.ui.ActivityResultRequester;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.document.ui.DocumentListActivity;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.DefaultCovers;
import com.elrolix.secret.vault.data.MediaModel.Album;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class BaseCover implements CoverSource {
    /**
     * Request code sent with the unlock intent. The callback below acts on resultCode alone and
     * never compares it.
     */
    private static final int REQUEST_UNLOCK = 1000;

    protected Context context;
    protected Album coverInfo;

    public BaseCover(Context context, Album coverInfo) {
        this.context = context;
        this.coverInfo = coverInfo;
    }

    /**
     * Returns null when the album has no custom cover, otherwise its stored cover paths. Callers
     * must handle null.
     */
    @Override
    public List<String> getPreviewPaths() {
        if (!coverInfo.customCover) {
            return null;
        }
        return coverInfo.getCoverPaths();
    }

    @Override
    public List<String> loadPaths(int limit) {
        // Empty file paths are skipped, so fewer than limit paths may come back.
        List<String> paths = new ArrayList<>();
        List<MediaItem> items = queryVaultPhotos(coverInfo.albumId, limit);
        for (MediaItem item : items) {
            if (TextUtils.isEmpty(item.filePath)) {
                continue;
            }
            paths.add(item.filePath);
        }
        return paths;
    }

    @Override
    public List<String> getRecentPaths() {
        // Recent paths come from CoverCache for this album instead of from a fresh query.
        return CoverCache.getPaths(context, coverInfo);
    }

    @Override
    public Album.AlbumStats getCoverStats() {
        // The selection is "vault_id=" followed by the album id, so albumId 7 gives "vault_id=7".
        // queryVaultPhotos builds the same string.
        StringBuilder builder = new StringBuilder("vault_id");
        builder.append("=");
        builder.append(coverInfo.albumId);
        return AlbumDao.getMediaStats(context, builder.toString());
    }

    @Override
    public boolean hasCustomCover() {
        return coverInfo.customCover;
    }

    @Override
    public boolean hasItems() {
        // Plain albums report items unconditionally. Covers whose tile depends on a count or an
        // installed package override this.
        return true;
    }

    @Override
    public int[] getIconIds() {
        // The icon and the default cover both come from the DefaultCovers entry chosen by
        // coverInfo.coverPath, so the two stay matched.
        return new int[] { DefaultCovers.getCover(coverInfo.coverPath).iconRes };
    }

    @Override
    public int getDefaultCover() {
        return DefaultCovers.getCover(coverInfo.coverPath).coverRes;
    }

    @Override
    public long getVaultId() {
        return coverInfo.albumId;
    }

    @Override
    public void open() {
        // The unlock prompt is used only for locked albums opened from a ToolbarActivity. The
        // context is then cast to ActivityResultRequester.
        if (coverInfo.locked && context instanceof ToolbarActivity) {
            // The unlock screen is resolved by action and default category, so whichever activity
            // declares that action in its intent filter answers it. A ToolbarActivity context must
            // also implement ActivityResultRequester for the cast to succeed.
            Intent intent = new Intent();
            intent.setAction("android.calculator.action.Unlock");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            ((ActivityResultRequester) context).startForResult(intent, REQUEST_UNLOCK,
                    new ActivityResultRequester.ResultCallback() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            // Any other result, such as a cancelled unlock, leaves the album
                            // unopened.
                            if (resultCode == Activity.RESULT_OK) {
                                openList();
                            }
                        }
                    });
        } else {
            openList();
        }
    }

    public void openList() {
        // vaultType == 1 opens the document list. Every other value opens the photo list.
        Intent intent = new Intent(context, coverInfo.vaultType == 1
                ? DocumentListActivity.class : AlbumPhotoListActivity.class);
        intent.putExtra("key_vault_info", coverInfo);
        intent.putExtra("key_title", coverInfo.name);
        context.startActivity(intent);
    }

    @Override
    public boolean requiresUnlock() {
        // A null coverInfo yields false here instead of an exception.
        return coverInfo == null ? false : coverInfo.locked;
    }

    private List<MediaItem> queryVaultPhotos(long vaultId, int limit) {
        StringBuilder builder = new StringBuilder("vault_id");
        builder.append("=");
        builder.append(vaultId);
        return AlbumDao.queryItemsList(context, builder.toString(), limit);
    }

}
