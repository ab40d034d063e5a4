/*
 * Hosts the camera toolbar and two panels, an effect panel and a sticker panel, and switches which
 * one is visible as the toolbar buttons or the blank area are tapped. The effect, sticker and
 * blank-area clicks are wired through ButterKnife. They are bound in the constructor, cleared on
 * detach and bound again on reattach. The shutter collects the current levels and names from both
 * panels, stores them in BeautyPreferences and then notifies the save listener. setFaceTracker
 * passes one tracker down to both panels.
 */
package com.elrolix.secret.facedetect.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.draviria.tracker.common.Config;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.facedetect.ui.FaceTracker;
import com.elrolix.secret.facedetect.ui.beauty.BeautyPreferences;

public class CameraControlView extends FrameLayout {

    private RelativeLayout toolbarLayout;
    private EffectControlView effectView;
    private StickerControlView stickerView;
    private OnClickListener saveClickListener;
    private Unbinder unbinder;

    public CameraControlView(Context context) {

        this(context, null);
    }

    public CameraControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Config.init(getContext());

        LayoutInflater.from(getContext()).inflate(R.layout.control_layout, this);

        // Binding happens after inflation because the binding looks up the button ids inside the
        // inflated layout.
        unbinder = ButterKnife.bind(this);

        toolbarLayout = (RelativeLayout) findViewById(R.id.layout_toolbar);
        effectView = (EffectControlView) findViewById(R.id.effect_view);
        stickerView = (StickerControlView) findViewById(R.id.sticker_view);

        // The shutter is wired directly rather than through ButterKnife, so unbinding on detach
        // leaves it active.
        toolbarLayout.findViewById(R.id.btn_camera_shutter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
    }

    @OnClick(R.id.btn_camera_effect)
    public void onEffectClicked(View view) {
        // Each of the three handlers leaves exactly one of toolbar, effect panel and sticker panel
        // visible.
        toolbarLayout.setVisibility(GONE);
        effectView.setVisibility(VISIBLE);
        stickerView.setVisibility(GONE);
    }

    @OnClick(R.id.btn_camera_sticker)
    public void onStickerClicked(View view) {
        toolbarLayout.setVisibility(GONE);
        effectView.setVisibility(GONE);
        stickerView.setVisibility(VISIBLE);
    }

    @OnClick(R.id.layout_empty)
    public void onBlankClicked(View view) {
        effectView.setVisibility(GONE);
        stickerView.setVisibility(GONE);
        toolbarLayout.setVisibility(VISIBLE);
    }

    public void setFaceTracker(FaceTracker faceTracker) {
        effectView.setFaceTracker(faceTracker);
        stickerView.setFaceTracker(faceTracker);
    }

    private void saveSettings() {

        // The values are read at the moment of the shutter tap, so whatever the panels currently
        // show is what gets saved.
        int eyeAndThinLevel = effectView.getEyeAndThinLevel();
        int skinLevel = effectView.getSkinLevel();

        String filterName = effectView.getFilterName();
        String stickerName = stickerView.getStickerName();

        // All four preferences are committed before the listener runs, so the listener can read
        // the new values back.
        BeautyPreferences.setEyeThinLevel(getContext(), eyeAndThinLevel);
        BeautyPreferences.setSkinLevel(getContext(), skinLevel);
        BeautyPreferences.setFilterName(getContext(), filterName);
        BeautyPreferences.setStickerName(getContext(), stickerName);

        // The listener is optional; with none set, the settings are still saved.
        if (saveClickListener != null) {
            saveClickListener.onClick(this);
        }
    }

    public void setOnSaveClickListener(OnClickListener onClickListener) {
        this.saveClickListener = onClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already bound the clicks, so this binds again only after
        // onDetachedFromWindow has cleared unbinder, for example when the view is removed and
        // re-added.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unbind throws on a second call, so the null check plus the reset keep repeated detaches
        // from failing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

}
