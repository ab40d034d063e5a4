/*
 * Shows one vault media item full screen: GIFs play in a GifImageView, videos show a single frame
 * with a play button, and other images load through Picasso at full or fitted size. onCreateView
 * wires taps and a single vertical drag on the image to the host's listeners, and onViewCreated
 * reads the serialized item from the arguments and picks the display path. A delayed handler
 * message shows the progress overlay only for slow decodes of very large images, and every Picasso
 * callback cancels that message and hides the overlay. setDragListener must be called before the
 * user drags, because the drag callbacks call the drag listener directly.
 */
package com.elrolix.secret.vault.ui;

import com.elrolix.secret.calculator.R;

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

import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.image.ImageLoader;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.widget.elastic.ElasticImageView;
import com.elrolix.secret.common.widget.elastic.SingleVerticalDragListener;
import com.elrolix.secret.docviewer.DocumentOpener;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PhotoPreviewFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the item and onViewCreated reads it back.
     */
    private static final String ARG_ITEM = "args_item";

    /**
     * Drag distance at which the image stops shrinking, and past which releasing dismisses instead
     * of restoring.
     */
    private static final float DRAG_DISMISS_DISTANCE = 240;

    private ElasticImageView photoView;
    private GifImageView gifView;
    private ViewGroup progressBar;
    /**
     * Shows the progress overlay when its delayed message fires; hideProgressBar removes a pending
     * message, so a fast load never flashes the overlay.
     */
    private DelayHandler handler = new DelayHandler();
    private OnTapListener tapListener;
    private OnDragListener dragListener;

    /**
     * The item travels in the arguments bundle as a Serializable, so it survives fragment
     * re-creation; MediaItem must be Serializable for this to work.
     */
    public static PhotoPreviewFragment newInstance(MediaItem mediaItem) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, mediaItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.al_photo_preview_item_fragment, container, false);
        photoView = (ElasticImageView) itemView.findViewById(R.id.photoBigIV);
        gifView = (GifImageView) itemView.findViewById(R.id.gif_view);
        progressBar = (ViewGroup) itemView.findViewById(R.id.progressBarLL);

        // The image and GIF views forward taps to the same optional listener; a tap before
        // setTapListener does nothing.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });

        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });

        // A vertical drag shrinks and moves the image to preview dismissal, and the host gets the
        // progress as a fraction from 0 to 1.
        photoView.setSingleVerticalDragListener(new SingleVerticalDragListener() {
            @Override
            public void onDrag(MotionEvent e, float distance, float dx, float dy) {
                // Zoom is turned off for the drag so zoom handling does not compete with it;
                // onDragEnd turns it back on.
                if (photoView.isZoomable()) {
                    photoView.setZoomable(false);
                }
                // Below the threshold the scale falls linearly from 1 to 0.8. For example,
                // distance 120 gives 120/240 = 0.5 and scale 1 - 0.2*0.5 = 0.9. Past the threshold
                // the scale stays at its last value and the host is told 1.
                if (distance < DRAG_DISMISS_DISTANCE) {
                    float scaleDistance = distance / DRAG_DISMISS_DISTANCE;
                    float scale = 1 - 0.2f * scaleDistance;

                    // The pivot sits at the touch point, so the image shrinks toward the finger.
                    photoView.setPivotX(e.getX());
                    photoView.setPivotY(e.getY());
                    photoView.setScaleX(scale);
                    photoView.setScaleY(scale);
                    dragListener.onDrag(scaleDistance);
                } else {
                    dragListener.onDrag(1);
                }
                // Scrolling the parent by the negative delta moves its content along with the
                // finger.
                ViewGroup viewGroup = (ViewGroup) photoView.getParent();
                if (viewGroup != null) {
                    viewGroup.scrollBy((int) -dx, (int) -dy);
                }
            }

            @Override
            public void onDragEnd(float distance) {
                // The view may already be gone if the drag ends after teardown.
                if (photoView == null) return;
                photoView.setZoomable(true);
                // A short drag animates the scale back to 1 over 20 ms, resets the parent scroll
                // and tells the host to restore. A long drag hands dismissal to the host.
                if (distance < DRAG_DISMISS_DISTANCE) {
                    ObjectAnimator animatorX = ObjectAnimator
                            .ofFloat(photoView, "scaleX", 1)
                            .setDuration(20);
                    ObjectAnimator animatorY = ObjectAnimator
                            .ofFloat(photoView, "scaleY", 1)
                            .setDuration(20);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animatorX, animatorY);
                    animatorSet.start();
                    ((ViewGroup) photoView.getParent()).scrollTo(0, 0);
                    dragListener.onDragRestore();
                } else {
                    dragListener.onDragRelease();
                }
            }
        });

        return itemView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments or no item, the views stay as inflated.
        if (getArguments() == null) {
            return;
        }
        final MediaItem item = (MediaItem) getArguments().getSerializable(ARG_ITEM);
        if (item == null) return;

        // Runs for every item so the play button is hidden for non-videos, which is why it comes
        // before the GIF return.
        setupVideoButton(view, item);

        // GIFs return early because showGif sets the view visibility and handles its own fallback.
        if (item.isGif()) {
            showGif(item);
            return;
        }

        photoView.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);

        // Videos show a single frame; stills take the size-dependent path.
        if (item.isVideo()) {
            loadGif(item);
        } else {
            loadPreview(item);
        }
    }

    private void loadPreview(MediaItem item) {
        // Images no wider than the screen load as they are, and wider ones decode at the fitted
        // size. tooLarge marks widths more than twice the fitted width: for example, 4000 px
        // fitted to 1080 px is over 2160 px, so it gets the delayed progress overlay.
        Point imageBounds = AlbumFileUtils.getImageBounds(item.filePath);
        if (imageBounds.x <= AppHelper.getScreenWidth(ServiceRegistry.getContext())) {
            loadOriginalImage(item);
        } else {
            Point viewSize = AlbumFileUtils.computeFitSize(getActivity(), item.filePath, imageBounds);
            boolean tooLarge = imageBounds.x > viewSize.x * 2;

            loadResizedImage(item, viewSize.x, viewSize.y, tooLarge);
        }
    }

    private void loadOriginalImage(MediaItem item) {
        // RGB_565 uses two bytes per pixel instead of four. The memory policy neither reads from
        // nor writes to Picasso's memory cache, so the full-size image is not kept in that cache.
        Picasso.get()
                .load(new File(item.filePath))
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(photoView, createLoadCallback());
    }

    private void loadResizedImage(MediaItem item, int targetW, int targetH, boolean tooLarge) {
        // The overlay is scheduled only while the fragment is attached, and only for tooLarge
        // decodes.
        if (tooLarge && getActivity() != null) {
            scheduleProgressBar();
        }
        // centerInside with resize keeps the aspect ratio, scaling the image to fit inside targetW
        // by targetH.
        Picasso.get()
                .load(new File(item.filePath))
                .resize(targetW, targetH)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .centerInside()
                .into(photoView, createLoadCallback());
    }

    private void loadGif(MediaItem item) {
        // Unlike the still-image paths, this uses the cached Picasso instance with its default
        // memory policy; the frame URI is built from the file path and the duration.
        ImageLoader.getCachedPicasso(photoView.getContext())
                .load(ImageLoader.buildVideoFrameUri(item.filePath, item.duration))
                .config(Bitmap.Config.RGB_565)
                .into(photoView, createLoadCallback());
    }

    /**
     * The play button hands the video to DocumentOpener with a share URI built for its path.
     */
    private void setupVideoButton(View view, final MediaItem item) {
        View playButton = view.findViewById(R.id.video_play_button);
        playButton.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        if (item.isVideo()) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentOpener.openDocument(getActivity(),
                            AlbumFileUtils.getShareUri(getActivity(), item.filePath), item.filePath, true);
                }
            });
        }
    }

    private void showGif(MediaItem item) {
        photoView.setVisibility(View.GONE);
        gifView.setVisibility(View.VISIBLE);

        // If the file cannot be read as a GIF, the views are swapped back and the file is shown as
        // a still image through loadPreview.
        try {
            GifDrawable gifDrawable = new GifDrawable(new File(item.filePath));
            gifView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            photoView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            loadPreview(item);
        }
    }

    /**
     * Success and error end the same way, so a failed load still clears the overlay and any
     * pending show.
     */
    private Callback createLoadCallback() {
        return new Callback() {
            @Override
            public void onSuccess() {
                hideProgressBar();
            }

            @Override
            public void onError(Exception e) {
                hideProgressBar();
            }
        };
    }

    private void scheduleProgressBar() {
        // Sends message 1000 after 500 ms; the what value only has to match removeMessages in
        // hideProgressBar.
        handler.sendEmptyMessageDelayed(1000, 500);
    }

    private void hideProgressBar() {
        handler.removeMessages(1000);
        progressBar.setVisibility(View.GONE);
    }

    public void setTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    public void setDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Any message shows the overlay; only message 1000 is ever sent.
     */
    private class DelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    interface OnTapListener {
        void onTap();
    }

    /**
     * onDrag receives a fraction from 0 to 1; onDragEnd then calls onDragRestore or onDragRelease
     * depending on the final distance.
     */
    interface OnDragListener {
        void onDrag(float distance);

        void onDragRestore();

        void onDragRelease();
    }
}
