/*
 * Shows a row of LevelView buttons for choosing a skin beauty level. The constructor inflates the
 * layout, sizes each button to an equal share of the screen width, and wires each tap to
 * updateSelection and then applyLevel. applyLevel sends the level to the FaceTracker and keeps it
 * for getSkinLevel. setFaceTracker must run before any tap, and it loads the stored skin level
 * from BeautyPreferences and highlights that button. The level field is written by both paths, so
 * the most recent one decides what getSkinLevel returns.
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

/**
 * 用于用户操作美颜的UI
 */
public class SkinControlView extends FrameLayout {

    private FaceTracker faceTracker;
    private int level;
    /**
     * Kept so setFaceTracker can pick a button by index and layoutLevelView can count the
     * children.
     */
    private ViewGroup levelContainer;//等级容器

    public SkinControlView(Context context) {
        this(context, null);
    }

    public SkinControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.face_beauty2_layout, this, true);
        levelContainer = findViewById(R.id.levelRootView);
        // Only LevelView children get a listener and a size, but every child counts in the width
        // division in layoutLevelView.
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

    public int getSkinLevel() {
        return level;
    }

    private void applyLevel(int level) {//应用美颜程度
        // Called only from a tap. The level goes to the tracker first and is then stored, so
        // faceTracker must be set before the user can tap.
        faceTracker.setBeautyLevel(level);
        this.level = level;
    }

    private void updateSelection(LevelView targetView) {//更新所选的等级
        // Looks the container up again by the same id as the field and visits each child in turn.
        ViewGroup levelContainer = findViewById(R.id.levelRootView);
        for(int childIndex = 0; childIndex < levelContainer.getChildCount(); childIndex++) {
            View child = levelContainer.getChildAt(childIndex);
            // Every LevelView other than the tapped one is deselected, and the tapped button falls
            // to the else branch and is selected.
            if(child instanceof LevelView && child != targetView) {
                ((LevelView)child).setItemSelected(false);
            } else {
                ((LevelView)child).setItemSelected(true);
            }
        }
    }

    /**
     * 传递人脸跟踪类
     */
    public void setFaceTracker(FaceTracker faceTracker) {
        this.faceTracker = faceTracker;
        this.level = BeautyPreferences.getSkinLevel(getContext());
        // The stored skin level doubles as the child index, so level n must sit at index n; for
        // example, a stored 0 highlights the first child.
        LevelView selectedChild = (LevelView) levelContainer.getChildAt(this.level);
        updateSelection(selectedChild);
    }

    /**
     * 确保每一个等级显示完整，避免出现半个圆的现象
     */
    private void layoutLevelView(LevelView levelView) {
        int screenWidth = getScreenWidth(getContext());
        int levelPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.level_padding);
        // Leaves count+1 padding gaps across the screen: with a 720 px screen, 16 px padding and 4
        // children, 720 - 16*5 = 640, so each button is 160 px square.
        int totalLevelWidth = screenWidth - levelPadding * (levelContainer.getChildCount() + 2 - 1);
        int levelWidth = totalLevelWidth / levelContainer.getChildCount();

        // The cast relies on the container being a LinearLayout, and the equal width and height
        // keep each button round instead of clipped.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) levelView.getLayoutParams();
        layoutParams.width = levelWidth;
        layoutParams.height = levelWidth;
        levelView.setLayoutParams(layoutParams);
    }

    /**
     * 获取屏幕宽度
     */
    private static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
