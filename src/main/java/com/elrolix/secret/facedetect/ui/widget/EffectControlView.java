/*
 * Holds three adjustment panels (filter, eye-and-thin, and skin) and a bottom row of tabs that
 * picks which panel is shown. Tapping a tab shows its panel, hides the other two and marks that
 * tab as selected. The constructor clicks the filter tab so that the filter panel starts visible.
 * The getters pass through each panel's current value for CameraControlView to save, and
 * setFaceTracker hands the same tracker to all three panels.
 */
package com.elrolix.secret.facedetect.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.facedetect.ui.FaceTracker;

public class EffectControlView extends FrameLayout implements View.OnClickListener {

    private EyeAndThinControlView eyeThinControlView;
    private SkinControlView skinControlView;
    private FilterControlView filterControlView;

    public EffectControlView(@NonNull Context context) {
        this(context, null);
    }

    public EffectControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.effect_layout, this);
        filterControlView = (FilterControlView) findViewById(R.id.filter_control_view);
        eyeThinControlView = (EyeAndThinControlView) findViewById(R.id.eye_thin_control_view);
        skinControlView = (SkinControlView) findViewById(R.id.skin_control_view);
        findViewById(R.id.beautyLL).setOnClickListener(this);
        findViewById(R.id.filterLL).setOnClickListener(this);
        findViewById(R.id.skinLL).setOnClickListener(this);
        // This runs after the listeners are set, so onClick fires: the filter panel becomes
        // visible and the filter tab becomes selected.
        findViewById(R.id.filterLL).performClick();
    }

    public int getEyeAndThinLevel() {
        return eyeThinControlView.getEyeAndThinLevel();
    }

    public int getSkinLevel() {
        return skinControlView.getSkinLevel();
    }

    public String getFilterName() {
        return filterControlView.getFilterName();
    }

    @Override
    public void onClick(View v) {
        // The beautyLL tab opens the eye-and-thin panel; filterLL and skinLL open the filter and
        // skin panels.
        if (v.getId() == R.id.beautyLL) {
            setPanelVisibility(false, true, false);
        } else if (v.getId() == R.id.filterLL) {
            setPanelVisibility(true, false, false);
        } else if (v.getId() == R.id.skinLL) {
            setPanelVisibility(false, false, true);
        }

        // Only a child of bottom_view that is the clicked view itself is marked selected, and
        // every other child is cleared. A view that matches no tab id changes no panel but still
        // clears the selection.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.bottom_view);

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setSelected(child == v);
        }
    }

    /**
     * The argument order is filter, eye-and-thin, skin, which differs from the order of the
     * fields.
     */
    private void setPanelVisibility(boolean filter, boolean eyeAndThin, boolean skin) {
        filterControlView.setVisibility(filter ? VISIBLE : GONE);
        eyeThinControlView.setVisibility(eyeAndThin ? VISIBLE : GONE);
        skinControlView.setVisibility(skin ? VISIBLE : GONE);
    }

    public void setFaceTracker(FaceTracker faceTracker) {
        filterControlView.setFaceTracker(faceTracker);
        eyeThinControlView.setFaceTracker(faceTracker);
        skinControlView.setFaceTracker(faceTracker);
    }
}
