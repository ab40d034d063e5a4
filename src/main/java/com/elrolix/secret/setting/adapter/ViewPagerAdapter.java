/*
 * Pages a ViewPager through a fixed list of prebuilt views. instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key, so isViewFromObject is an
 * identity check. getTagAt reads the FakeLauncherManager.FakeEntry stored as each view's tag.
 */
package com.elrolix.secret.setting.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elrolix.secret.common.utils.FakeLauncherManager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    //界面列表
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view is added at index 0, and the pager tells pages apart by the returned key, not
        // by child order.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Works because instantiateItem returns the page view itself as the key.
        return arg0 == arg1;
    }

    public FakeLauncherManager.FakeEntry getTagAt(int position) {
        View view = views.get(position);
        // The tag must be a FakeEntry or null; any other type throws ClassCastException.
        return (FakeLauncherManager.FakeEntry) view.getTag();
    }

}
