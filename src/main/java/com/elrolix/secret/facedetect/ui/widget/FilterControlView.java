/*
 * Shows a horizontal filter picker. The constructor seeds a RecyclerView with an empty KwFilter as
 * the no-filter entry, then loads the real filters on a background thread through SafeExecutor.
 * The loaded list is handed back to the main thread, where it is appended and the filter name
 * stored in BeautyPreferences is selected. Each selection passes through onFilterSelected to the
 * FaceTracker and updates filterName, which getFilterName reports. setFaceTracker must be called
 * before any selection reaches the tracker.
 */
package com.elrolix.secret.facedetect.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.draviria.tracker.bean.KwFilter;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.facedetect.ui.FaceTracker;
import com.elrolix.secret.facedetect.ui.adapter.FilterAdapter;
import com.elrolix.secret.facedetect.ui.beauty.BeautyPreferences;
import com.elrolix.secret.facedetect.ui.beauty.FilterConfigLoader;

import java.util.ArrayList;
import java.util.List;

public class FilterControlView extends FrameLayout {

    private RecyclerView filterList;
    private FilterAdapter adapter;
    private FaceTracker faceTracker;
    private String filterName;

    public FilterControlView(@NonNull Context context) {
        this(context, null);
    }

    public FilterControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.filter_layout, this);
        filterList = findViewById(R.id.filter_listView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);

        // The adapter starts with the "no filter" entry at index 0 and is filled once the
        // background load finishes.
        List<KwFilter> noFilter = new ArrayList<>();
        noFilter.add(new KwFilter("", "", ""));
        adapter = new FilterAdapter(getContext(), noFilter);
        filterList.setAdapter(adapter);
        adapter.setFilterSelectListener(new FilterAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(KwFilter filter) {
                // Delegates to the outer method, which both applies the filter and records its
                // name.
                FilterControlView.this.onFilterSelected(filter);
            }
        });

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadFilters();
            }
        });
    }

    /**
     * Runs off the main thread, so the adapter changes are posted back to the main thread, where
     * RecyclerView adapters must be updated.
     */
    private void loadFilters() {
        final List<KwFilter> filters = FilterConfigLoader.loadFilters();
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.addFilters(filters);
                // filterName stays null until this block runs or the user picks a filter, so
                // getFilterName can return null early on.
                filterName = BeautyPreferences.getFilterName(getContext());
                adapter.selectFilter(filterName);
            }
        });
    }

    private void onFilterSelected(@Nullable KwFilter filter) {
        // faceTracker must be set before the first selection.
        faceTracker.applyFilter(filter);
        // A null filter is recorded as an empty name rather than null.
        filterName = filter == null ? "" : filter.getName();
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * 设置人脸跟踪类
     */
    public void setFaceTracker(FaceTracker faceTracker) {
        this.faceTracker = faceTracker;
    }
}
