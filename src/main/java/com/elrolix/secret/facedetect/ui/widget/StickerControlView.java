/*
 * Shows a five-column sticker grid that loads its entries in the background, restores the stored
 * selection and forwards taps to the FaceTracker. The adapter starts with an empty list.
 * loadStickers, run through SafeExecutor, builds NO_STICKER plus the stickers from
 * StickerConfigStore and posts the result back to the view's thread. There the stored name is
 * resolved, marked selected and the list is added. The view is its own click and apply listener:
 * onStickerSelected drives the tracker and records the choice for getStickerName, and
 * onStickerApplied saves the sticker. setFaceTracker must be called before the first tap.
 */
package com.elrolix.secret.facedetect.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.draviria.tracker.bean.conf.StickerConfig;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.facedetect.ui.FaceTracker;
import com.elrolix.secret.facedetect.ui.adapter.StickerAdapter;
import com.elrolix.secret.facedetect.ui.beauty.BeautyPreferences;
import com.elrolix.secret.facedetect.ui.beauty.StickerConfigStore;

import java.util.ArrayList;
import java.util.List;

public class StickerControlView extends FrameLayout implements StickerAdapter.StickerApplyListener, StickerAdapter.StickerClickListener {
    private RecyclerView stickerList;
    private StickerAdapter adapter;
    private FaceTracker faceTracker;
    private StickerConfig selectedSticker;

    private StickerConfigStore stickerManager = new StickerConfigStore();

    public StickerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.sticker_layout, this);
        stickerList = (RecyclerView) findViewById(R.id.sticker_listView);
        stickerList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        final List<StickerConfig> stickers = new ArrayList<>();
        // The list starts empty; the background load adds NO_STICKER and the stored stickers.
        adapter = new StickerAdapter(getContext(), stickers, this, this);
        stickerList.setAdapter(adapter);
        // On every scroll, re-binds entries that are downloading and not yet downloaded: the last
        // entry once the grid is scrolled to its very end, and the entry at index 1.
        stickerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This local list of the adapter's stickers hides the stickerList field inside the
                // listener.
                List<StickerConfig> stickerList = adapter.getStickers();
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View lastVisibleView = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                int lastVisibleItemBottom = lastVisibleView.getBottom();
                int scrollViewBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastVisibleItemPosition = layoutManager.getPosition(lastVisibleView);
                // Both checks must hold: the last laid-out child touches the padded bottom edge,
                // and it is the final adapter position.
                if(lastVisibleItemBottom == scrollViewBottom && lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    int lastIndex = stickerList.size() - 1;
                    if(adapter.isDownloading(stickerList.get(lastIndex)) && !stickerList.get(lastIndex).isDownloaded()) {
                        adapter.notifyItemChanged(lastIndex);
                    }
                }
                // Index 1 is the first entry after NO_STICKER, so with fewer than two entries
                // there is nothing to check.
                StickerConfig stickerConfig = stickerList.size() > 1 ? stickerList.get(1) : null;
                if(stickerConfig != null && adapter.isDownloading(stickerConfig) && !stickerConfig.isDownloaded()) {
                    adapter.notifyItemChanged(1);
                }
            }
        });

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadStickers();
            }
        });
    }

    /**
     * 加载贴纸配置类
     */
    private void loadStickers() {
        // Built on the background thread, with NO_STICKER added first so it takes index 0.
        final List<StickerConfig> stickers = new ArrayList<>();
        stickers.add(StickerConfig.NO_STICKER);
        stickers.addAll(StickerConfigStore.loadStickers());
        // post runs the block on the view's UI thread, where the adapter and selectedSticker may
        // be touched.
        post(new Runnable() {
            @Override
            public void run() {
                String selectedName = BeautyPreferences.getStickerName(getContext());
                // The stored name is resolved to a config; getStickerName reports a null result as
                // an empty name.
                selectedSticker = StickerConfigStore.findSticker(selectedName);
                // The selection is handed to the adapter before the stickers are added.
                adapter.setSelectedSticker(selectedSticker);
                adapter.addStickers(stickers);
            }
        });
    }

    /**
     * 用户选中的特效
     */
    public String getStickerName() {
        return selectedSticker == null ? "" : selectedSticker.getName();
    }

    @Override
    public void onStickerSelected(StickerConfig sticker) { // 贴纸选中时
        // faceTracker must be set before the user taps a sticker.
        faceTracker.applySticker(sticker);
        selectedSticker = sticker;
    }

    @Override
    public void onStickerApplied(StickerConfig sticker) {
        // Only persists the sticker through the store; the current selection is left as it is.
        StickerConfigStore.saveSticker(sticker);
    }

    /**
     * 需要传递 {@link FaceTracker} 对象过来
     */
    public void setFaceTracker(FaceTracker faceTracker) {
        this.faceTracker = faceTracker;
    }
}
