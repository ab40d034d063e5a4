/*
 * Shows the contacts that match the dial pad's current input in a vertical list, and gives that
 * list an EmptyView for when nothing matches. Each constructor inflates the layout into this view
 * before initViews runs, so the lookup of the list by id can find it. searchContacts records the
 * keyword at once, runs the lookup on a background executor, and posts the result back to the main
 * thread, where it is applied only if that keyword is still the latest one. refreshAdapter redraws
 * the current rows without searching again.
 */
package com.elrolix.secret.dial.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.widget.GestureRecyclerViewForEmpty;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.adapter.ContactAdapter;
import com.elrolix.secret.dial.model.ContactEntry;
import com.elrolix.secret.dial.notify.ContactManager;
import com.elrolix.secret.dial.view.KeyboardListener.KeyboardType;

import java.util.ArrayList;
import java.util.List;

public class ContactFilterView extends LinearLayout {
    private GestureRecyclerViewForEmpty recyclerView;
    private LinearLayoutManager layoutManager;
    private ContactAdapter adapter;

    /**
     * Latest keyword asked for; the main-thread result check and EmptyView's buttons both read it,
     * so it is set before the background search starts.
     */
    private String keyword;

    public ContactFilterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.contact_filter_view, this, true);
        initViews();
    }

    public ContactFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contact_filter_view, this, true);
        initViews();
    }

    private void initViews() {
        recyclerView = (GestureRecyclerViewForEmpty) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        initEmptyView();
        adapter = new ContactAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    private void initEmptyView() {
        // The empty view gets this view so its buttons can act on whatever keyword is current at
        // the moment they are tapped.
        recyclerView.setEmptyView(new EmptyView(getContext(), this));
    }

    public void searchContacts(final KeyboardType type, final String keyword) {
        this.keyword = keyword;
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                applyKeyword(type, keyword);
            }
        });
    }

    public String getCurrentKeyword() {
        return keyword;
    }

    private void applyKeyword(KeyboardType type, final String keyword) {
        // A null or empty keyword ends the search here, so no result is posted and the list keeps
        // what it already showed.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // T9 input goes through searchContacts and any other keyboard type through filterContacts;
        // both run on the background thread that called this method.
        final List<ContactEntry> found = type == KeyboardType.T9
                ? ContactManager.getInstance().searchContacts(keyword)
                : ContactManager.getInstance().filterContacts(keyword);

        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The adapter gets its own ArrayList of this search's result, unless a later key
                // has changed the keyword while this search ran.
                if (keyword.equals(getCurrentKeyword())) {
                    adapter.setContacts(new ArrayList<>(found));
                }
            }
        });
    }

    public void refreshAdapter() {
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    // 设置手势监听
    public void setGestureListener(GestureRecyclerViewForEmpty.FlingListener flingListener) {
        recyclerView.setGestureListener(flingListener);
    }
}
