/*
 * Shows one album tile for a CoverSource, either as one large image in mSingleLL or as a grid of
 * up to four thumbnails in mContentLL. bindInfo stores the source and calls updateViews, which
 * merges preview and recent paths, picks the layout and icons, and then has showPhotos load
 * thumbnails as images, video frames or document icons. While attached, a receiver hears
 * CoverCache's album-cover-changed broadcast and, when the id matches, rebuilds the source from
 * the cached album on the main thread and notifies CoverInfoListener. A click goes to the custom
 * listener if one is set; otherwise it asks for storage permission and then opens the source.
 */
package com.elrolix.secret.cover.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.image.BlurTransformation;
import com.elrolix.secret.common.image.ImageLoader;
import com.elrolix.secret.common.image.RoundCornerTransformation;
import com.elrolix.secret.common.utils.MediaUtils;
import com.elrolix.secret.cover.CoverCache;
import com.elrolix.secret.cover.CoverFactory;
import com.elrolix.secret.cover.CoverSource;
import com.elrolix.secret.document.format.DocumentFormatMap;
import com.elrolix.secret.vault.data.DefaultCovers;
import com.elrolix.secret.vault.data.MediaModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoverItemView extends FrameLayout {

    /**
     * Created in onAttachedToWindow and unregistered and cleared in onDetachedFromWindow.
     */
    private ItemChangeReceiver receiver;

    /**
     * Null until bindInfo is called; updateViews and openSource do nothing while it is null.
     */
    private CoverSource info;

    @BindView(R.id.contentLL)
    protected View mContentLL;

    @BindView(R.id.singleLL)
    protected View mSingleLL;

    @BindView(R.id.emptyIV)
    protected ImageView mEmptyIV;

    @BindView(R.id.photoIV)
    protected ImageView mPhotoIV;

    @BindView(R.id.photoIV1)
    protected ImageView mPhotoIV1;

    @BindView(R.id.photoIV2)
    protected ImageView mPhotoIV2;

    @BindView(R.id.photoIV3)
    protected ImageView mPhotoIV3;

    @BindView(R.id.photoIV4)
    protected ImageView mPhotoIV4;

    @BindView(R.id.playView)
    protected ImageView mPlayView;

    @BindView(R.id.lockView)
    protected ImageView mLockView;

    @BindView(R.id.lockBGView)
    protected ImageView mLockBGView;

    /**
     * The four grid cells in fill order. Icons and cover paths are both placed into them by index.
     */
    private ImageView[] photoViews;
    private CoverInfoListener infoListener;

    /**
     * When set, it replaces the default permission-then-open handling of clicks.
     */
    private OnClickListener clickListener;

    public CoverItemView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.al_cover_item_view, this);
        ButterKnife.bind(this);
        // Filled after ButterKnife.bind, so the array holds the bound views.
        photoViews = new ImageView[4];
        photoViews[0] = mPhotoIV1;
        photoViews[1] = mPhotoIV2;
        photoViews[2] = mPhotoIV3;
        photoViews[3] = mPhotoIV4;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        receiver = new ItemChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elrolix.secret.action.album.cover.changed");
        LocalBroadcastManager.getInstance(getContext())
                             .registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                                 .unregisterReceiver(receiver);
            receiver = null;
        }
        // The listener is dropped on detach and must be set again after the view is reattached.
        infoListener = null;
    }

    public void bindInfo(CoverSource info, boolean canAction) {
        this.info = info;
        updateViews();
        // The enabled flag goes on both containers, and ItemChangeReceiver reads mSingleLL's flag
        // to keep it on rebind.
        mSingleLL.setEnabled(canAction);
        mContentLL.setEnabled(canAction);

    }

    private void updateViews() {
        if (info == null) {
            return;
        }
        List<String> covers = new ArrayList<>();

        // This list is filled in place with recent paths. For example, previews [a,b] with recent
        // [b,c,d,e] become [a,b,c,d].
        List<String> localPaths = info.getPreviewPaths();
        if (localPaths != null && localPaths.size() > 0) {
            // if the count of the local paths is small than 4
            if (localPaths.size() > 1 && localPaths.size() < 4) {
                List<String> recentPaths = info.getRecentPaths();
                if (recentPaths != null) {
                    for (String path : recentPaths) {
                        if (!localPaths.contains(path) && localPaths.size() < 4) {
                            localPaths.add(path);
                        }
                    }
                }
            }
            covers.addAll(localPaths);
        }

        int[] iconIds = info.getIconIds();

        // Throws for a null array or for 2 or 3 icons, which fit neither the single layout nor the
        // full grid.
        if (iconIds == null || (iconIds.length > 1 && iconIds.length < 4)) {
            throw new IllegalArgumentException("Default Cover must be between 1 or 4");
        }

        // With no previews, up to iconIds.length recent paths are taken. With 4 icons and 2 recent
        // paths, covers becomes those 2 paths.
        if (covers.size() == 0) {
            List<String> recentPaths = info.getRecentPaths();
            for (int i = 0; i < iconIds.length; i++) {
                if (recentPaths == null || recentPaths.size() <= i) {
                    break;
                }
                covers.add(recentPaths.get(i));
            }
        }

        mPlayView.setVisibility(View.GONE);
        mLockView.setVisibility(info.requiresUnlock() ? View.VISIBLE : View.GONE);
        mLockBGView.setVisibility(info.requiresUnlock() ? View.VISIBLE : View.GONE);
        // Uses the large layout when there is exactly one preview path, or when there is one icon
        // and the source has no custom cover.
        if ((localPaths != null && localPaths.size() == 1) || (iconIds.length == 1 && !info.hasCustomCover())) {
            mContentLL.setVisibility(View.GONE);
            mSingleLL.setVisibility(View.VISIBLE);
            // A default-cover key is taken only when there is exactly one cover; resolveCoverStyle
            // is asked twice, once for the background and once for the icon.
            String ckey =  covers.size() == 1 ? covers.get(0) : "";
            mSingleLL.setBackgroundResource(resolveCoverStyle(ckey).coverRes);
            mEmptyIV.setVisibility(View.VISIBLE);
            mPhotoIV.setVisibility(View.GONE);
            mEmptyIV.setImageResource(resolveCoverStyle(ckey).iconRes);
        } else {
            mContentLL.setVisibility(View.VISIBLE);
            mSingleLL.setVisibility(View.GONE);
            // show icons
            for (int i = 0; i < iconIds.length; i++) {
                photoViews[i].setImageResource(iconIds[i]);
            }
        }

        // A lone cover that is a default-cover key is already shown through its style and is not
        // loaded as a file.
        if (covers.size() == 1 && DefaultCovers.isCoverKey(covers.get(0))) {
            return;
        }
        showPhotos(covers);
    }

    /**
     * A known key yields its predefined entry. Any other key yields the source's default cover
     * with its first icon.
     */
    private DefaultCovers.CoverEntry resolveCoverStyle(String ckey) {
        if (DefaultCovers.isCoverKey(ckey)) {
            return DefaultCovers.getCover(ckey);
        }
        return new DefaultCovers.CoverEntry(info.getDefaultCover(), info.getIconIds()[0]);
    }

    private boolean isVideo(String objectPath) {
        return FileTypeDetector.isVideo(getContext(), objectPath);
    }

    protected void showPhotos(final List<String> coverPaths) {
        if (coverPaths == null || coverPaths.size() == 0) {
            return;
        }

        // Clears the style background set in updateViews, so the loaded photo is not drawn over
        // it.
        mSingleLL.setBackgroundResource(android.R.color.transparent);
        mPlayView.setVisibility(View.GONE);
        // When the large layout is shown, the first path fills it at full width. Otherwise each
        // grid cell gets half the width, for at most four cells.
        if (mSingleLL.getVisibility() == View.VISIBLE) {
            mEmptyIV.setVisibility(View.GONE);
            mPhotoIV.setVisibility(View.VISIBLE);

            boolean showPlayView = isVideo(coverPaths.get(0));
            // The large image uses the tile's full layout width, while grid cells use half of it,
            // e.g. a 200 px tile gives 100 px cells.
            int itemWidth = getLayoutParams().width;
            loadThumb(coverPaths.get(0), mPhotoIV, itemWidth);
            mPlayView.setVisibility(showPlayView ? View.VISIBLE : View.GONE);
        } else {
            int itemWidth = getLayoutParams().width / 2;
            for (int i = 0; i < Math.min(photoViews.length, coverPaths.size()); i++) {
                loadThumb(coverPaths.get(i), photoViews[i], itemWidth);
            }
        }
    }

    /**
     * Paths that are images or do not exist on disk go to Picasso as images. Existing video files
     * get a frame thumbnail, and other existing files show a document format icon. An empty path
     * only logs.
     */
    private void loadThumb(String filePath, ImageView view, int width) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.error("file path is null when show cover view");
            return;
        }

        String extension = FileTypeDetector.getFileType(getContext(), filePath);

        if (FileTypeDetector.isImagePath(extension) || !(new File(filePath).exists())) {
            loadImage(view, filePath, width);
        } else if (FileTypeDetector.isVideoPath(extension)) {
            // The duration is passed into the frame URI built by ImageLoader.
            long duration = MediaUtils.getVideoDuration(getContext(), filePath);
            loadVideoThumb(view, filePath, duration, width);
        } else {
            showDocIcon(view, extension);
        }
    }

    /**
     * Loads through ImageLoader's cached Picasso with a video-frame URI. RGB_565 uses 2 bytes per
     * pixel instead of ARGB_8888's 4.
     */
    private void loadVideoThumb(ImageView view, String videoPath, long duration, int width) {
        ImageLoader.getCachedPicasso(getContext())
                   .load(ImageLoader.buildVideoFrameUri(videoPath, duration))
                   .config(Bitmap.Config.RGB_565)
                   .resize(width, width)
                   .placeholder(R.drawable.defaultPlaceHolder)
                   .transform(getTransformation()).centerCrop()
                   .into(view);
    }

    /**
     * Loads the file with the global Picasso instance at a square width by width size, cropped
     * from the centre.
     */
    private void loadImage(ImageView view, String picPath, int width) {
        Picasso.get()
                   .load(new File(picPath))
                   .config(Bitmap.Config.RGB_565)
                   .placeholder(R.drawable.defaultPlaceHolder)
                   .transform(getTransformation())
                   .resize(width, width)
                   .centerCrop()
                   .into(view);
    }

    /**
     * A source that needs unlocking gets a blur instead of rounded corners, never both; the corner
     * radius comes from R.dimen.cover_radius.
     */
    private Transformation getTransformation() {
        Transformation transformation = new RoundCornerTransformation(getContext(),
                getResources().getDimensionPixelOffset(R.dimen.cover_radius));
        transformation = info.requiresUnlock() ? new BlurTransformation(getContext()) : transformation;
        return transformation;
    }

    private void showDocIcon(ImageView docView, String extension) {
        int formatId = DocumentFormatMap.formatOf(extension);
        docView.setImageResource(formatId);
    }

    /**
     * Without a click listener the context is cast to Activity, so this path needs the view to sit
     * in an Activity context.
     */
    @OnClick({R.id.singleLL, R.id.contentLL})
    public final void onItemClicked(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else {
            PermissionUtils.requestPermissions((Activity) getContext(), new NoOpPermissionCallback() {
                @Override
                public void onAllPermissionsGranted() {
                    openSource();
                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    protected void openSource() {
        if (info != null) {
            try {
                // Exceptions from open are logged and not rethrown, so a click never propagates a
                // failure out of the tile.
                info.open();
            } catch (Exception e) {
                Logger.error("failed to open cover source: " + e);
            }
        }
    }


    public void setCoverInfoChangedListener(CoverInfoListener infoChangeListener) {
        this.infoListener = infoChangeListener;
    }

    public void setItemClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class ItemChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a missing id extra, and such broadcasts are ignored.
            long vaultId = intent.getLongExtra("key_vault_id", -1);
            if (vaultId != -1 && CoverItemView.this.info != null
                    && CoverItemView.this.info.getVaultId() == vaultId) {
                // Looks the album up in the current level's cached list. A missing album leaves
                // the tile unchanged.
                final MediaModel.Album album = CoverCache.findItem(vaultId);
                if (album == null) {
                    return;
                }
                // The rebind and the listener call are posted to the main thread, keeping the
                // current enabled state.
                final CoverSource info = CoverFactory.create(getContext(), album);
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CoverItemView.this.bindInfo(info, mSingleLL.isEnabled());
                        if (infoListener != null) {
                            // Calls findItem again, so the listener gets whatever the cache holds
                            // at run time.
                            infoListener.onCoverInfoChanged(CoverCache.findItem(vaultId));
                        }
                    }
                });
            }
        }
    }

    /**
     * Callback told after a broadcast has rebound this tile, with the cached album for its id.
     */
    public interface CoverInfoListener {
        void onCoverInfoChanged(MediaModel.Album album);
    }

}
