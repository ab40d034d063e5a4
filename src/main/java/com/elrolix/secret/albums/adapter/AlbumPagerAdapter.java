/*
 * Feeds a ViewPager with one PhotoPreviewFragment per media item in an in-memory list, and the
 * state-saving pager adapter creates and destroys those pages on demand. Items are appended with
 * addAlbums and removed by position or by media id. Every removal calls notifyDataSetChanged, and
 * because getItemPosition always answers POSITION_NONE, the pager then rebuilds its pages instead
 * of keeping stale ones. Each time the pager settles on a page, setPrimaryItem records that
 * fragment and reports its position to the listener.
 */
package com.elrolix.secret.albums.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elrolix.secret.albums.ui.PhotoPreviewFragment;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumPagerAdapter extends FragmentStatePagerAdapter {
    private PhotoPreviewFragment primaryFragment;
    private ArrayList<MediaModel.MediaItem> albums = new ArrayList<>();
    /**
     * Read only when a page is built, so a change here affects pages created afterwards, not pages
     * already alive.
     */
    private int selectedIndex = 0;

    private OnPrimaryItemChangedListener listener;

    public AlbumPagerAdapter(FragmentManager fm, OnPrimaryItemChangedListener listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is told whether it sits at the selected index; with selectedIndex 2, page 2
        // gets true and every other page gets false.
        return PhotoPreviewFragment.newInstance(albums.get(position), selectedIndex == position);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    public void removeAlbum(int currentPosition) {
        // Out-of-range positions, including -1 from a failed lookup, are ignored and the list is
        // left untouched.
        if (currentPosition >= 0 && albums.size() > currentPosition) {
            albums.remove(currentPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (listener != null) {
            // An empty list reports -1 instead of the pager position, so the listener can tell
            // there is nothing to show.
            if (albums.size() == 0) {
                listener.onPrimaryItemChanged(-1, (PhotoPreviewFragment) object);
            } else {
                listener.onPrimaryItemChanged(position, (PhotoPreviewFragment) object);
            }
        }
        primaryFragment = (PhotoPreviewFragment) object;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public PhotoPreviewFragment getPrimaryFragment() {
        return primaryFragment;
    }

    public void addAlbums(List<MediaModel.MediaItem> items) {
        albums.addAll(items);
    }

    public MediaModel.MediaItem getAlbum(int position) {
        return albums.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every existing page counts as gone after a data change, so after item 1 of 3 is removed,
        // the old page for item 2 is not left showing at position 1.
        return POSITION_NONE;
    }

    public PhotoPreviewFragment getCurrentFragment() {
        return getPrimaryFragment();
    }

    /**
     * The item with this media id, or null.
     */
    public MediaModel.MediaItem getItem(long mediaId) {
        for (MediaModel.MediaItem item : albums) {
            if (item.mediaId == mediaId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes the page of the item with this media id.
     */
    public void removeItem(long mediaId) {
        // If no item matches, getItem gives null and indexOf returns -1 as long as the list holds
        // no null entry, so removeAlbum then does nothing.
        removeAlbum(albums.indexOf(getItem(mediaId)));
    }

    public interface OnPrimaryItemChangedListener {
        void onPrimaryItemChanged(int current, PhotoPreviewFragment primaryFragment);
    }
}
