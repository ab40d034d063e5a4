/*
 * Shows stored break-in photos one page at a time, newest first, with a page indicator, and lets
 * the user delete the photo on screen. Records are loaded once in onCreate into a PhotoAdapter.
 * Each page selection marks its record read in storage and moves the indicator. Deleting asks for
 * confirmation, plays a drop animation, then removes the row, the file and the list item. When
 * records exist, the BREAK_IN right is checked or prompted shortly after opening.
 */
package com.elrolix.secret.breakin.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.breakin.adapter.PhotoAdapter;
import com.elrolix.secret.breakin.data.BreakInRecords;
import com.elrolix.secret.common.anim.AnimationEndListener;
import com.elrolix.secret.common.dialog.ActionConfirmDialog;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.widget.GalleryLayoutManager;
import com.elrolix.secret.common.widget.PageIndicatorView;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;

public class BreakInActivity extends ToolbarActivity {
    @BindView(com.elrolix.secret.calculator.R.id.recyclerView)
    RecyclerViewForEmpty mRecyclerView;
    @BindView(com.elrolix.secret.calculator.R.id.indicator)
    PageIndicatorView mPageIndicatorView;

    private GalleryLayoutManager layoutManager;
    private PhotoAdapter adapter;

    private ActionConfirmDialog confirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bk_breakin_new_activity);
        setToolbarTitleRes(R.string.feature_name_breakin);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(this).inflate(R.layout.bk_empty_view, null);
        mRecyclerView.setEmptyView(view);

        layoutManager = new GalleryLayoutManager(0);
        layoutManager.attach(mRecyclerView);
        layoutManager.setCallbackInFling(true);
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View view, int position) {
                onPageSelected(position);
            }
        });

        adapter = new PhotoAdapter(this, BreakInRecords.loadRecords(this));
        mRecyclerView.setAdapter(adapter);
        // Handles page 0 directly, so the newest record is marked read and the indicator is set as
        // soon as the list is filled.
        if (adapter.getItemCount() > 0) {
            onPageSelected(0);
        }
        if (adapter.getItemCount() > 0) {
            // Waits 1500 ms before checking or prompting for the BREAK_IN right, and does so only
            // when there is at least one record.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RightChecker.checkOrPrompt(BreakInActivity.this, RightChecker.RightType.BREAK_IN,
                            new RightChecker.RightCallbackAdapter() {});
                }
            }, 1500);
        }
    }

    /**
     * Skips the storage write when the loaded record already reads as read; the in-memory flag
     * itself is not changed here.
     */
    private void onPageSelected(int position) {
        BreakInRecords.BreakInRecord record = adapter.getRecord(position);
        if (!record.read) {
            BreakInRecords.updateReadStatus(this, record.picPath, true);
        }
        updateIndicator(position);
    }

    private void showDeleteConfirmDialog() {
        confirmDialog = new ActionConfirmDialog(this);
        confirmDialog.setTitle(R.string.remove_intruder_tip);
        confirmDialog.setActionNameRes(R.string.delete_it_for_ever);
        confirmDialog.setActionIconRes(R.drawable.ic_trash);
        confirmDialog.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrentPhoto();
            }

        });
        confirmDialog.show();
    }

    /**
     * The position and record are captured before the animation starts. The end callback therefore
     * deletes the page that was selected when the user confirmed: the row and file go through
     * deleteRecord, and the list item through removeItem.
     */
    private void deleteCurrentPhoto() {
        final int position = layoutManager.getCurrentSelectedPosition();
        final BreakInRecords.BreakInRecord record = adapter.getRecord(position);
        // The holder for the selected position must be laid out, because its photo view runs the
        // animation.
        PhotoAdapter.PhotoViewHolder holder = (PhotoAdapter.PhotoViewHolder) mRecyclerView
                .findViewHolderForLayoutPosition(position);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bk_photo_delete_down);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                BreakInRecords.deleteRecord(BreakInActivity.this, record.picPath);
                adapter.removeItem(position);
            }
        });
        holder.photoView.startAnimation(animation);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The delete item is shown only while the adapter has records.
        if (adapter != null) {
            menu.findItem(R.id.action_delete).setVisible(adapter.getItemCount() > 0);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bk_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete only opens the confirmation dialog; every item is also passed on to the base
        // class.
        if (item.getItemId() == R.id.action_delete) {
            showDeleteConfirmDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page count is read from the adapter on each call, so it reflects removals once a page is
     * selected again.
     */
    private void updateIndicator(int position) {
        mPageIndicatorView.setPageCount(adapter.getItemCount());
        mPageIndicatorView.setSelectedPage(position);
        mPageIndicatorView.setVisibility(View.VISIBLE);
    }
}
