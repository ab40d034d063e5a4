/*
 * Builds the drawer in code: an AccountHeaderView on top, and below it a scroll view holding a
 * menu container and a settings container. setMenuGroups and setSettingGroups fill one container
 * with NavigationItemViews and keep those rows in a matching list, and showSettings sets which
 * container is visible and updates the header's hint. setCheckedItem, clearSelection and findItem
 * work across both lists. A row tap only forwards the row to the listener, and the listener field
 * is read at tap time, so it may be set before or after the groups.
 */
package com.elrolix.secret.widget.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elrolix.secret.widget.AccountHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer of the private space: an account header over a list of item groups. Two lists are
 * kept, the feature menu and the account settings; tapping the header switches between them.
 * Selecting an item only reports it; the listener decides what gets checked.
 */
public class SafeNavigationView extends LinearLayout {

    public interface NavigationSelectListener {
        void onNavigationItemSelected(NavigationItemView itemView);
    }

    /**
     * Both are resource ids; the title also becomes the row's view id, and that id is used for
     * lookups and for keeping the checked state.
     */
    public static class NavigationItem {
        public final int icon;
        public final int title;

        public NavigationItem(int icon, int title) {
            this.icon = icon;
            this.title = title;
        }
    }

    public static class NavigationGroup {
        private final List<NavigationItem> items = new ArrayList<>();

        public void addItem(NavigationItem item) {
            items.add(item);
        }

        /**
         * Returns the live list. Changes made after a fill show only when the groups are passed in
         * again.
         */
        public List<NavigationItem> getItems() {
            return items;
        }
    }

    private final AccountHeaderView headerView;
    private final LinearLayout menuContainer;
    private final LinearLayout settingContainer;
    /**
     * These lists hold only the rows, in order; the containers also hold dividers, so lookups go
     * through these lists instead of the child views.
     */
    private final List<NavigationItemView> menuItems = new ArrayList<>();
    private final List<NavigationItemView> settingItems = new ArrayList<>();
    private NavigationSelectListener listener;
    /**
     * Which container is visible; the header's hint follows it through showSettings.
     */
    private boolean settingsShown;

    public SafeNavigationView(Context context) {
        this(context, null);
    }

    public SafeNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        headerView = new AccountHeaderView(context);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header tap shows the other list.
                showSettings(!settingsShown);
            }
        });
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(VERTICAL);
        menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(VERTICAL);
        settingContainer = new LinearLayout(context);
        settingContainer.setOrientation(VERTICAL);
        lists.addView(menuContainer);
        lists.addView(settingContainer);
        scrollView.addView(lists);
        // Height 0 with weight 1 lets the scroll area fill all the space below the header.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Sets the starting state, with the menu visible and settings hidden, and updates the
        // header hint to match; both containers are still empty at this point.
        showSettings(false);
    }

    public AccountHeaderView getAccountHeaderView() {
        return headerView;
    }

    public void setNavigationSelectedListener(NavigationSelectListener listener) {
        this.listener = listener;
    }

    public void setMenuGroups(List<NavigationGroup> groups) {
        fill(menuContainer, menuItems, groups);
    }

    public void setSettingGroups(List<NavigationGroup> groups) {
        fill(settingContainer, settingItems, groups);
    }

    public boolean isSettingsShown() {
        return settingsShown;
    }

    public void showSettings(boolean shown) {
        settingsShown = shown;
        menuContainer.setVisibility(shown ? GONE : VISIBLE);
        settingContainer.setVisibility(shown ? VISIBLE : GONE);
        headerView.setSettingsShown(shown);
    }

    /**
     * Checks the item with this id and unchecks all others.
     */
    public void setCheckedItem(int id) {
        // Covers both lists, so checking a settings row unchecks a menu row. Every row whose id
        // matches becomes checked, and an id that matches none unchecks all rows.
        for (NavigationItemView item : allItems()) {
            item.setChecked(item.getId() == id);
        }
    }

    public void clearSelection() {
        for (NavigationItemView item : allItems()) {
            item.setChecked(false);
        }
    }

    /**
     * Null when no item has this id.
     */
    public NavigationItemView findItem(int id) {
        // Menu rows come first in the search, so when an id is in both lists the menu row is
        // returned.
        for (NavigationItemView item : allItems()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    private List<NavigationItemView> allItems() {
        // Builds a new list on each call, so callers iterating it cannot change the stored lists.
        List<NavigationItemView> all = new ArrayList<>(menuItems);
        all.addAll(settingItems);
        return all;
    }

    /**
     * Rebuilds one list; the checked state of an item that stays is kept.
     */
    private void fill(LinearLayout container, List<NavigationItemView> items, List<NavigationGroup> groups) {
        // The checked ids are read before the old rows are discarded, since they are the only
        // record of the checked state.
        List<Integer> checkedIds = new ArrayList<>();
        for (NavigationItemView item : items) {
            if (item.isChecked()) {
                checkedIds.add(item.getId());
            }
        }
        // The views and the list are cleared together so that they stay in step.
        container.removeAllViews();
        items.clear();
        for (int i = 0; i < groups.size(); i++) {
            // A divider goes before each group except the first, whether or not that group has
            // items: three groups give two dividers.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.LTGRAY);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                // A 1px line with 8dp of margin above and below.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                        getResources().getDisplayMetrics());
                lp.setMargins(0, margin, 0, margin);
                container.addView(divider, lp);
            }
            for (NavigationItem navigationItem : groups.get(i).getItems()) {
                final NavigationItemView itemView = new NavigationItemView(getContext(), navigationItem);
                // Restores the state by title id: a row checked before the rebuild is checked
                // again if a row with that title is still present.
                itemView.setChecked(checkedIds.contains(navigationItem.title));
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The listener gets the row view itself; nothing is checked here, and
                            // that is left to the listener.
                            listener.onNavigationItemSelected(itemView);
                        }
                    }
                });
                container.addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                items.add(itemView);
            }
        }
    }
}
