/*
 * Shows a row of LevelView buttons for choosing a face-shape level. The constructor inflates the
 * layout, sizes each button to fit the screen width, and wires each tap to updateSelection and
 * then applyLevel. applyLevel forwards the level to the FaceTracker and records it for
 * getEyeAndThinLevel. setFaceTracker must be called before any tap, and it also reads the stored
 * level from BeautyPreferences and highlights the matching button. The level field is written both
 * by taps and by setFaceTracker, so whichever ran last decides what the getter returns.
 */
package com.elrolix.secret.facedetect.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.facedetect.ui.FaceTracker;
import com.elrolix.secret.facedetect.ui.beauty.BeautyPreferences;

public class EyeAndThinControlView extends FrameLayout {

    private FaceTracker faceTracker;
    private int level;
    /**
     * Kept from construction so setFaceTracker can index the buttons and layoutLevelView can count
     * them.
     */
    private ViewGroup levelContainer;//等级容器

    public EyeAndThinControlView(Context context) {
        this(context, null);
    }

    public EyeAndThinControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.eye_thin_layout, this, true);
        levelContainer = findViewById(R.id.levelRootView);
        // Only LevelView children get a listener and a size, but every child, LevelView or not,
        // counts in the width division in layoutLevelView.
        for(int childIndex = 0; childIndex < levelContainer.getChildCount(); childIndex++) {
            View child = levelContainer.getChildAt(childIndex);
            if(child instanceof LevelView) {
                LevelView levelView = (LevelView) child;
                levelView.setOnSelectedListener(new LevelView.OnSelectedListener() {
                    @Override
                    public void onSelected(LevelView levelView) {//某个等级被选中
                        ///取消其他等级的选中
                        updateSelection(levelView);
                        ///应用该等级指定的效果
                        applyLevel(levelView.getLevel()); // 设置使用不同的美颜
                    }
                });
                layoutLevelView(levelView);
            }
        }
    }

    public int getEyeAndThinLevel() {
        return level;
    }

    private void applyLevel(int level) {//应用美颜程度
        // This only runs after a tap, so setFaceTracker must already have been called or
        // faceTracker is still null here.
        faceTracker.setFaceShapeLevel(level);
        this.level = level;
    }

    private void updateSelection(LevelView targetView) {//更新所选的等级
        // Looks the container up again by the same id as the field, then walks every LevelView so
        // that only the tapped one ends up selected.
        ViewGroup levelContainer = findViewById(R.id.levelRootView);
        for(int childIndex = 0; childIndex < levelContainer.getChildCount(); childIndex++) {
            View child = levelContainer.getChildAt(childIndex);
            if(child instanceof LevelView) {
                if (child == targetView) {
                    ((LevelView)child).setItemSelected(true);
                } else {
                    ((LevelView)child).setItemSelected(false);
                }
            }
        }
    }

    public void setFaceTracker(FaceTracker faceTracker) {
        this.faceTracker = faceTracker;
        this.level = BeautyPreferences.getEyeThinLevel(getContext());
        // The stored level is used directly as a child index, which relies on the layout placing
        // level n at index n; for example, a stored 2 highlights the third child.
        LevelView selectedChild = (LevelView) levelContainer.getChildAt(this.level);
        updateSelection(selectedChild);
    }

    /**
     * 确保每一个等级显示完整，避免出现半个圆的现象
     */
    private void layoutLevelView(LevelView levelView) {
        int screenWidth = getScreenWidth(getContext());
        int levelPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.level_padding);
        // Reserves count+1 gaps, one between each pair of buttons plus one at each end: with a
        // 1080 px screen, 20 px padding and 5 children, 1080 - 20*6 = 960, so each button is 192
        // px.
        int totalLevelWidth = screenWidth - levelPadding * (levelContainer.getChildCount() + 2 - 1);
        int levelWidth = totalLevelWidth / levelContainer.getChildCount();

        // The cast relies on the container being a LinearLayout, and setting the width and height
        // to the same value makes each button square.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) levelView.getLayoutParams();
        layoutParams.width = levelWidth;
        layoutParams.height = levelWidth;
        levelView.setLayoutParams(layoutParams);
    }

    private static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
