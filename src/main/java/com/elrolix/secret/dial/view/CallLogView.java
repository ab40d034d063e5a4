package com.elrolix.secret.dial.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.GestureRecyclerViewForEmpty;
import com.elrolix.secret.dial.adapter.CallLogAdapter;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.notify.ContactManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The grouped call log shown while nothing is typed. Loaded groups come from ContactManager; the
 * list is refreshed on the main thread.
 */
public class CallLogView extends LinearLayout {
    private GestureRecyclerViewForEmpty recyclerView;
    private LinearLayoutManager layoutManager;
    private CallLogAdapter adapter;

    public CallLogView(Context context) {
        this(context, null);
    }

    public CallLogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.call_log_view, this, true);
        recyclerView = (GestureRecyclerViewForEmpty) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(findViewById(R.id.emptyCallLogTV));
        adapter = new CallLogAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the groups ContactManager holds now. full is false for the quick refresh after the
     * number lookup; both cases show the same list.
     */
    public void loadCallLogs(boolean full) {
        final List<CallGroup> groups = new ArrayList<>(ContactManager.getInstance().getCallLogGroups());
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.setCallLogs(groups);
            }
        });
    }

    public void scrollToTop() {
        layoutManager.scrollToPosition(0);
    }

    public void setGestureListener(GestureRecyclerViewForEmpty.FlingListener flingListener) {
        recyclerView.setGestureListener(flingListener);
    }
}
