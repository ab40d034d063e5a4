/*
 * Contract each album tile implements, so callers can fetch preview paths, stats and drawables and
 * open the album without knowing its kind. CoverFactory chooses the implementation.
 */
package com.elrolix.secret.cover;

import com.elrolix.secret.vault.data.MediaModel.Album;

import java.util.List;

public interface CoverSource {

    int PAGE_SIZE = 4;

    void open();

    List<String> loadPaths(int limit);

    List<String> getPreviewPaths();

    List<String> getRecentPaths();

    Album.AlbumStats getCoverStats();

    int[] getIconIds();

    int getDefaultCover();

    long getVaultId();

    boolean hasCustomCover();

    boolean hasItems();

    boolean requiresUnlock();
}
