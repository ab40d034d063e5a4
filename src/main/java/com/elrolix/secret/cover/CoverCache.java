/*
 * Keeps in-memory caches, keyed by account level, of album lists and of each album's cover paths.
 * These are refreshed on a background executor, and each album whose covers changed is announced
 * with a local broadcast. register loads the level of every known account once. If any account
 * exists it also watches several content URIs, and it always listens for the account-data-changed
 * action; both triggers refresh only the current account's level. refreshVault swaps in the new
 * album list, reloads each album's paths through CoverFactory and CoverSource, and broadcasts the
 * album id when its paths differ or the album reports a change. getPaths and findItem read
 * AccountState.current.level, so a current account must exist before they are called.
 */
package com.elrolix.secret.cover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.account.Account;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.utils.ContentObserverHelper;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.FacePhotoUris;
import com.elrolix.secret.vault.data.LocationPhotoTable;
import com.elrolix.secret.vault.data.MediaItemContract;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.PhotoInfoContract;
import com.elrolix.secret.vault.data.SelfPhotoQuery;
import com.elrolix.secret.vault.data.VaultContract;
import com.elrolix.secret.vault.data.VaultItemContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverCache {

    /**
     * Cover paths per account level, then per album id. The outer map is synchronized, and each
     * inner map is created synchronized in refreshVault.
     */
    private static Map<Integer, Map<Long, List<String>>> cachedPaths =
            Collections.synchronizedMap(new HashMap<Integer, Map<Long, List<String>>>());

    /**
     * Album list per account level, replaced whole on each refresh. The previous list is kept just
     * long enough to compare each album with its new state.
     */
    private static Map<Integer, List<MediaModel.Album>> cachedItems =
            Collections.synchronizedMap(new HashMap<Integer, List<MediaModel.Album>>());

    /**
     * this method to register the cache content change
     */
    public static void register(final Context context) {
        List<Account> accounts = getAccounts(context);

        // Observers are attached only when at least one account exists, while the
        // account-data-changed receiver below is registered in every case.
        if (accounts != null && accounts.size() > 0) {
            for (Account account : accounts) {
                refreshVault(context, account.level);
            }

            // Any change on the listed URIs refreshes only the current account's level, and it is
            // ignored while no account is current.
            ContentObserverHelper
                    .getInstance()
                    .registerObserver(context,
                            new Runnable() {

                                @Override
                                public void run() {
                                    if (AccountState.current != null) {
                                        refreshVault(context, AccountState.current.level);
                                        Logger.debug("refresh vault cache");
                                    }
                                }
                            },
                            VaultItemContract.CONTENT_URI,
                            SelfPhotoQuery.CONTENT_URI,
                            PhotoInfoContract.CONTENT_URI,
                            FacePhotoUris.CONTENT_URI,
                            VaultContract.CONTENT_URI,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaItemContract.CONTENT_URI,
                            LocationPhotoTable.CONTENT_URI);
        }
        // The account-data-changed action reaches refreshCurrent, so it too refreshes only the
        // current level.
        CacheChangeReceiver receiver = new CacheChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elrolix.secret.action.account.data.changed");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    private static void refreshCurrent(Context context) {
        Account current = AccountState.current;
        if (current != null) {
            refreshVault(context, current.level);
        }
    }

    /**
     * Runs on SafeExecutor, so the caller returns at once and the caches change later. Two
     * refreshes of the same level may overlap, and the last put wins.
     */
    public static void refreshVault(final Context context, final int level) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<MediaModel.Album> newItems = AlbumDao.loadAlbumsForLevel(context, level);
                // put returns the list it replaced, which is null on the first load of a level.
                List<MediaModel.Album> oldItems = cachedItems.put(level, newItems);

                Map<Long, MediaModel.Album> oldAlbumMap = new HashMap<>();
                if (oldItems != null) {
                    for (MediaModel.Album album : oldItems) {
                        oldAlbumMap.put(album.albumId, album);
                    }
                }

                // Albums missing from the new list keep their old entries in cachedPaths, and a
                // null or empty list updates no paths.
                if (newItems != null && newItems.size() > 0) {
                    for (MediaModel.Album album : newItems) {
                        // When CoverFactory gives no source for an album, that album gets no
                        // cached paths and no broadcast.
                        CoverSource source = CoverFactory.create(context, album);
                        if (source != null) {
                            List<String> paths = source.loadPaths(CoverSource.PAGE_SIZE);
                            Map<Long, List<String>> levelPaths;
                            // Locking makes the look-up-or-create of the level map atomic, so
                            // concurrent refreshes of one level share a single inner map.
                            synchronized (cachedPaths) {
                                levelPaths = cachedPaths.get(level);
                                if (levelPaths == null) {
                                    levelPaths = Collections.synchronizedMap(
                                            new HashMap<Long, List<String>>());
                                    cachedPaths.put(level, levelPaths);
                                }
                            }

                            // The previous path list comes back from put. On first load it is
                            // null, which isSameList treats as empty: an album with paths ["x"]
                            // then compares as changed, while one with no paths broadcasts only if
                            // hasChanged says so.
                            List<String> cachedPath = levelPaths.put(album.albumId, paths);

                            MediaModel.Album oldAlbum = oldAlbumMap.get(album.albumId);
                            if (!isSameList(paths, cachedPath)
                                    || (oldAlbum != null && oldAlbum.hasChanged(album))) {
                                sendChangedBroadcast(context, album.albumId);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Prefers the in-memory AccountState.accounts list and asks AccountManager only when that list
     * is null.
     */
    private static List<Account> getAccounts(Context context) {
        if (AccountState.accounts != null) {
            return AccountState.accounts;
        } else {
            return AccountManager.getAccounts(context);
        }
    }

    private static void sendChangedBroadcast(Context context, long vaultId) {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.album.cover.changed");
        intent.putExtra("key_vault_id", vaultId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Treats null as empty, then requires equal sizes and no element of l1 left after removing
     * l2's elements, so order is ignored: ["x","y"] matches ["y","x"], while ["x","y"] against
     * ["x"] fails on size.
     */
    private static boolean isSameList(List<String> l1, List<String> l2) {
        if (l1 == null) {
            l1 = new ArrayList<>();
        }
        if (l2 == null) {
            l2 = new ArrayList<>();
        }
        if (l1.size() != l2.size()) {
            return false;
        }
        List<String> temp1 = new ArrayList<>(l1);
        List<String> temp2 = new ArrayList<>(l2);
        temp1.removeAll(temp2);
        return temp1.size() == 0;
    }


    /**
     * Without a cache for the current level, paths are loaded synchronously on the calling thread
     * and not stored. With a cache, the stored entry is returned, which is null for an album not
     * yet loaded.
     */
    public static List<String> getPaths(Context context, MediaModel.Album album) {
        Map<Long, List<String>> levelPaths = cachedPaths.get(AccountState.current.level);
        if (levelPaths == null) {
            // no cache for this level yet, obtain cover paths directly
            CoverSource source = CoverFactory.create(context, album);
            return source.loadPaths(CoverSource.PAGE_SIZE);
        } else {
            return levelPaths.get(album.albumId);
        }
    }

    /**
     * Returns null until the first refresh of that level has finished.
     */
    public static List<MediaModel.Album> getItems(int level) {
        return cachedItems.get(level);
    }

    /**
     * Linear search of the current level's album list by id. It returns null when that level is
     * not loaded or the id is absent.
     */
    public static MediaModel.Album findItem(long vaultId) {
        List<MediaModel.Album> levelItems = getItems(AccountState.current.level);

        if (levelItems != null) {
            for (MediaModel.Album item : levelItems) {
                if (item.albumId == vaultId) {
                    return item;
                }
            }
        }

        return null;
    }

    private static class CacheChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCurrent(context);
        }
    }
}
