/*
 * Shows the media items passed under "key_vault_list_info" in a three-column grid. Tapping one
 * returns that item under "key_vault_info" with RESULT_OK and closes the screen. Every close goes
 * through the overridden finish, which slides the screen out toward the bottom.
 */
package com.elrolix.secret.albums.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.elrolix.secret.albums.adapter.AvatarSelectAdapter;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.ItemClickSupport;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;

/**
 * 封面
 */

public class CoverPhotoSelectActivity extends ToolbarActivity {
    /**
     * Bound through ButterKnife before setupRecyclerView runs, because setupRecyclerView uses it
     * directly.
     */
    @BindView(R.string.details)
    RecyclerView mRecyclerView;

    private AvatarSelectAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_header_select_activity);
        setToolbarTitleRes(R.string.select_header);
        setupRecyclerView();
        getToolbar().setNavigationIcon(R.drawable.ic_close_white_24dp);
    }

    private void setupRecyclerView() {
        // A vertical grid with three columns, not reversed.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // The list arrives as a Serializable extra and is null when the extra is absent.
        ArrayList<MediaModel.MediaItem> data = (ArrayList<MediaModel.MediaItem>) getIntent().getSerializableExtra("key_vault_list_info");
        adapter = new AvatarSelectAdapter(this, data);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        ItemClickSupport.attachTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // The tapped position indexes into the adapter's items, and the chosen item
                // travels back to the caller in the result intent.
                MediaModel.MediaItem vaultInfo = adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("key_vault_info", vaultInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing slide-out animation replaces the default one. 0
        // means no animation for the screen underneath.
        overridePendingTransition(0, R.anim.anim_slide_out_bottom);
    }
}
