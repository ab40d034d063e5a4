/*
 * Shows one vault media item full screen and lets the user drag it down to dismiss it. newInstance
 * packs the item and a first-page flag into the arguments. onCreateView wires taps and vertical
 * drags to the host, and onViewCreated then picks a GIF view, a video thumbnail or a still-image
 * load. Every load path ends by asking a TransitionStarter host to start its postponed transition.
 * Picasso loads also cancel or hide the delayed progress overlay driven by ProgressHandler. The
 * host must supply the drag callback through setDragCallback before any drag, since the drag code
 * calls it directly.
 */
package com.elrolix.secret.albums.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.image.ImageLoader;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.transition.TransitionStarter;
import com.elrolix.secret.common.widget.elastic.ElasticImageView;
import com.elrolix.secret.common.widget.elastic.SingleVerticalDragListener;
import com.elrolix.secret.docviewer.DocumentOpener;
import com.elrolix.secret.vault.data.MediaModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 加密相册图片预览页面
 */

public class PhotoPreviewFragment extends Fragment {
    private static final String ARGS_ITEM_KEY = "args_item";
    /**
     * Drag distance that separates snapping back from releasing. Below it the image shrinks in
     * proportion; at or beyond it the progress reported to the host is held at 1.
     */
    private static final float DRAG_DISTANCE_LIMIT = 240.0f;

    /**
     * Used for stills and video thumbnails; it is also the drag target and the view getPhotoView
     * hands out.
     */
    private ElasticImageView photoImageView;
    private GifImageView gifView;
    /**
     * Shown only on the first page, and only while the one-time browser-tip preference is still
     * true.
     */
    private ViewStub guideStub;
    /**
     * Made visible by ProgressHandler 500 ms after a downscaled load starts, and hidden when any
     * Picasso load finishes.
     */
    private ViewGroup progressLayout;

    private PhotoClickListener clickListener;
    private PreviewDragCallback dragCallback;
    /**
     * 延迟显示loading界面
     */
    private ProgressHandler progressHandler = new ProgressHandler();

    /**
     * isFirstPage only decides whether the one-time guide may appear on this page.
     */
    public static PhotoPreviewFragment newInstance(MediaModel.MediaItem item, boolean isFirstPage) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_ITEM_KEY, item);
        args.putBoolean("isFirstPage", isFirstPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.al_photo_preview_item_fragment, container, false);
        photoImageView = ((ElasticImageView) root.findViewById(R.id.photoBigIV));
        gifView = ((GifImageView) root.findViewById(R.id.gif_view));
        guideStub = ((ViewStub) root.findViewById(R.id.guideView));
        progressLayout = (ViewGroup) root.findViewById(R.id.progressBarLL);

        // Clearing the preference right after showing the guide means it appears at most once, no
        // matter how many pages are created later.
        if (shouldShowTip()) {
            guideStub.setVisibility(View.VISIBLE);
            // confirmTV can be found here because making a ViewStub visible inflates its layout
            // into root.
            root.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideStub.setVisibility(View.GONE);
                }
            });

            Preferences.putBoolean("key_should_show_browser_tip", false);
        }

        // Taps on either view go to the same host listener, so a GIF and a still behave alike.
        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPhotoClick();
                }
            }
        });

        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPhotoClick();
                }
            }
        });

        photoImageView.setSingleVerticalDragListener(new SingleVerticalDragListener() {
            @Override
            public void onDrag(MotionEvent event, float totalDistance, float dx, float dy) {
                // Pinch zoom is turned off for the rest of the gesture so the drag only moves and
                // shrinks the image; onDragEnd turns it back on.
                if (photoImageView.isZoomable()) {
                    photoImageView.setZoomable(false);
                }
                // Scale falls linearly to 80 percent. For example, a totalDistance of 120 gives
                // progress 0.5 and scale 1 - 0.5 * 0.2 = 0.9. At or past the limit the scale keeps
                // its last value.
                if (totalDistance < DRAG_DISTANCE_LIMIT) {
                    float drawProgress = totalDistance / DRAG_DISTANCE_LIMIT;
                    float scale = 1.0f - drawProgress * 0.2f;
                    // The pivot is set at the touch point so the image shrinks toward the finger.
                    photoImageView.setPivotX(event.getX());
                    photoImageView.setPivotY(event.getY());
                    photoImageView.setScaleX(scale);
                    photoImageView.setScaleY(scale);

                    dragCallback.onDragProgress(drawProgress);
                } else {
                    dragCallback.onDragProgress(1.0f);
                }

                // 通过滚动父布局让图片跟随手指移动
                ViewGroup parent = (ViewGroup) photoImageView.getParent();
                if (parent != null) {
                    parent.scrollBy((int) -dx, (int) -dy);
                }
            }

            @Override
            public void onDragEnd(float totalDistance) {
                if (photoImageView == null) {
                    return;
                }
                photoImageView.setZoomable(true);
                // Short release: scale animates back to 1 over 20 ms, the parent scroll is reset
                // and the host is told to restore its state.
                if (totalDistance < DRAG_DISTANCE_LIMIT) {
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(photoImageView, "scaleX", 1.f).setDuration(20);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(photoImageView, "scaleY", 1.f).setDuration(20);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(animatorX, animatorY);
                    set.start();
                    ViewGroup parent = (ViewGroup) photoImageView.getParent();
                    parent.scrollTo(0, 0);

                    dragCallback.onDragReset();
                } else {
                    // Past the limit, scale and scroll are left as they are and the host decides
                    // what happens next.
                    dragCallback.onDragRelease();
                }
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments or an item, nothing is loaded and this fragment never starts the
        // postponed transition.
        if (getArguments() == null) {
            Logger.error("getArguments() is null");
            return;
        }

        MediaModel.MediaItem item = (MediaModel.MediaItem) getArguments().getSerializable(ARGS_ITEM_KEY);
        if (item == null) {
            return;
        }

        // The play button is set up before branching because the GIF branch returns early.
        setupVideoButton(view, item);

        // GIFs bypass Picasso, so no progress overlay is scheduled for them.
        if (item.isGif()) {
            showGif(item);
            return;
        }
        photoImageView.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);
        if (item.isVideo()) {
            loadThumbnail(item);
        } else {
            loadImage(item);
        }
    }

    /**
     * Example: for a 3000 px wide photo on a 1080 px screen, if computeFitSize returns a width of
     * 1080, then 3000 > 2160. needFit is therefore true and the progress overlay is scheduled.
     */
    private void loadImage(MediaModel.MediaItem item) {

        /* 原图不宽于屏幕时直接加载原图，否则按适配尺寸加载
         */
        Point imageBounds = AlbumFileUtils.getImageBounds(item.filePath);
        if (imageBounds.x <= AppHelper.getScreenWidth(ServiceRegistry.getContext())) {
            loadFullImage(item);
        } else {
            Point fitSize = AlbumFileUtils.computeFitSize(getActivity(), item.filePath, imageBounds);
            loadScaledImage(item, fitSize.x, fitSize.y, imageBounds.x > fitSize.x * 2);
        }
    }

    /**
     * Decoded as RGB_565 (2 bytes per pixel), skipping Picasso's memory cache on both read and
     * write.
     */
    private void loadFullImage(MediaModel.MediaItem item) {
        Picasso.get().load(new File(item.filePath))
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(photoImageView, createLoadCallback());
    }

    /**
     * When needFit is true, the transition starts at once instead of waiting for a decode that may
     * be slow, and the overlay is scheduled.
     */
    private void loadScaledImage(MediaModel.MediaItem item, int itemWidth, int itemHeight, boolean needFit) {
        if (needFit && getActivity() != null && getActivity() instanceof TransitionStarter) {
            ((TransitionStarter) getActivity()).startPostponedTransition();
            showProgressDelayed();
        }
        Picasso.get().load(new File(item.filePath))
                .resize(itemWidth, itemHeight)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .centerInside()
                .into(photoImageView, createLoadCallback());
    }

    /**
     * Uses the cached Picasso instance with no memory policy, so video frames can be cached,
     * unlike the photo paths.
     */
    private void loadThumbnail(MediaModel.MediaItem item) {
        ImageLoader.getCachedPicasso(photoImageView.getContext())
                .load(ImageLoader.buildVideoFrameUri(item.filePath, item.duration))
                .config(Bitmap.Config.RGB_565)
                .into(photoImageView, createLoadCallback());
    }

    /**
     * Non-video items get a hidden button and no click listener.
     */
    private void setupVideoButton(View root, final MediaModel.MediaItem item) {
        View playView = root.findViewById(R.id.video_play_button);
        playView.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        if (item.isVideo()) {
            playView.setVisibility(View.VISIBLE);
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentOpener.openDocument(getActivity(),
                            AlbumFileUtils.getShareUri(getActivity(), item.filePath),
                            item.filePath,
                            true);
                }
            });
        }
    }

    /**
     * The GIF is decoded straight from the file. On IOException the view stays empty, but the
     * transition is still started.
     */
    private void showGif(MediaModel.MediaItem item) {
        photoImageView.setVisibility(View.GONE);
        gifView.setVisibility(View.VISIBLE);
        try {
            // Decoded straight from the file; on IOException nothing is shown, but the transition is
            // still started.
            GifDrawable drawable = new GifDrawable(new File(item.filePath));
            gifView.setImageDrawable(drawable);

            if (getActivity() != null && getActivity() instanceof TransitionStarter) {
                ((TransitionStarter) getActivity()).startPostponedTransition();
            }
        } catch (IOException e) {
            Logger.error("showGif failed: " + e);
            if (getActivity() != null && getActivity() instanceof TransitionStarter) {
                ((TransitionStarter) getActivity()).startPostponedTransition();
            }
        }
    }

    /**
     * Success and error are handled alike, so a failed load never leaves the host's transition
     * postponed or the overlay pending.
     */
    private Callback createLoadCallback() {
        return new Callback() {
            @Override
            public void onSuccess() {
                if (getActivity() != null && getActivity() instanceof TransitionStarter) {
                    ((TransitionStarter) getActivity()).startPostponedTransition();
                }
                hideProgress();
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() != null && getActivity() instanceof TransitionStarter) {
                    ((TransitionStarter) getActivity()).startPostponedTransition();
                }
                hideProgress();
            }
        };
    }

    /**
     * Returns the image view even when a GIF is the one on screen.
     */
    public View getPhotoView() {
        return photoImageView;
    }

    private boolean shouldShowTip() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        boolean shouldShow = Preferences.getBoolean("key_should_show_browser_tip", true);
        // The tip needs both the stored flag (default true) and the first-page argument.
        return shouldShow && getArguments().getBoolean("isFirstPage");
    }

    /**
     * 删除图片时播放的下落动画
     */
    public void playDeleteAnimation(Animation.AnimationListener listener) {
        // A null listener still plays the animation, just without callbacks.
        Animation a = AnimationUtils.loadAnimation(photoImageView.getContext(), R.anim.photo_delete_down);
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        photoImageView.startAnimation(a);
    }

    public void setClickListener(PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDragCallback(PreviewDragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    private void showProgressDelayed() {
        // Message code 1000 is posted with a 500 ms delay, so loads that finish sooner remove it
        // before the overlay ever appears.
        progressHandler.sendEmptyMessageDelayed(1000, 500);
    }

    private void hideProgress() {
        // The pending message is removed first so the handler cannot reshow the overlay after the
        // load has ended.
        progressHandler.removeMessages(1000);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * The handler has no Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    interface PhotoClickListener {
        void onPhotoClick();
    }

    /**
     * onDragProgress reports values from 0 to 1 during a drag. onDragReset follows a short release
     * and onDragRelease a release at or past the limit.
     */
    interface PreviewDragCallback {
        void onDragReset();

        void onDragProgress(float dragProgress);

        void onDragRelease();
    }
}
