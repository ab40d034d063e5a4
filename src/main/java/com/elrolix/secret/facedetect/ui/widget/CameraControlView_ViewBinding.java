/*
 * Wires CameraControlView's effect button, sticker button and blank area to its onEffectClicked,
 * onStickerClicked and onBlankClicked methods, and undoes that wiring in unbind. It keeps the
 * target and the three views so unbind can clear their listeners. A null target marks a binding
 * that has already been cleared.
 */
package com.elrolix.secret.facedetect.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class CameraControlView_ViewBinding implements Unbinder {

    private CameraControlView target;

    private View effectButton;
    private View stickerButton;
    private View blankView;

    @UiThread
    public CameraControlView_ViewBinding(CameraControlView target) {
        // The target view itself is the root searched for the ids.
        this(target, target);
    }

    @UiThread
    public CameraControlView_ViewBinding(final CameraControlView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the description names the
        // method that needed it, for the error message.
        view = Utils.findRequiredView(source, R.id.btn_camera_effect, "method 'onEffectClicked'");
        effectButton = view;
        // ButterKnife's debouncing listener forwards a click to doClick and ignores further clicks
        // on bound views until it re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEffectClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_camera_sticker, "method 'onStickerClicked'");
        stickerButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStickerClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_empty, "method 'onBlankClicked'");
        blankView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBlankClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind is an error rather than a no-op, so callers must track whether they have
        // already unbound.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Each listener is cleared before its view reference is dropped, so the views no longer
        // call into the target.
        effectButton.setOnClickListener(null);
        effectButton = null;
        stickerButton.setOnClickListener(null);
        stickerButton = null;
        blankView.setOnClickListener(null);
        blankView = null;
    }
}
