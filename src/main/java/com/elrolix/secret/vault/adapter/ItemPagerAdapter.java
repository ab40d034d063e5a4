/*
 * Pages through media items in a ViewPager, building a PhotoPreviewFragment for each one. Items
 * come in through addItems and leave through removeItem. setPrimaryItem reports the shown page to
 * the listener and remembers its fragment for getCurrentFragment.
 */
package com.elrolix.secret.vault.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.PhotoPreviewFragment;

import java.util.ArrayList;
import java.util.List;

public class ItemPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<MediaModel.MediaItem> items = new ArrayList<>();
    private PageChangeListener listener;
    private PhotoPreviewFragment currentFragment;

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment; the state adapter saves and restores fragments that
        // leave the screen.
        return PhotoPreviewFragment.newInstance(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public interface PageChangeListener {
        void onPageSelected(int position, PhotoPreviewFragment fragment);
    }

    public ItemPagerAdapter(FragmentManager supportFragmentManager, PageChangeListener listener) {
        super(supportFragmentManager);
        this.listener = listener;
    }

    public void removeItem(int position) {
        if (position < 0 || items.size() <= position) {
            return;
        }

        items.remove(position);
        // The refresh makes the pager ask getItemPosition for every page.
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE drops and rebuilds every page on refresh, so pages after a removed item
        // move down one place instead of showing stale content.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (listener != null) {
            if (items.size() == 0) {
                // With no items left, -1 is reported instead of the position.
                listener.onPageSelected(-1, (PhotoPreviewFragment) object);
            } else {
                listener.onPageSelected(position, (PhotoPreviewFragment) object);
            }
        }
        currentFragment = (PhotoPreviewFragment)object;
    }

    public PhotoPreviewFragment getCurrentFragment() {
        return currentFragment;
    }

    public void addItems(List<MediaModel.MediaItem> items) {
        // The pager is not refreshed here; the caller must call notifyDataSetChanged before the
        // new count shows.
        this.items.addAll(items);
    }

    public MediaModel.MediaItem getItemAt(int position) {
        return items.get(position);
    }
}
