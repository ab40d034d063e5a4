/*
 * Shows a single selectable level button. Its level comes from the level XML attribute and
 * defaults to 0. A level above 0 shows its number, while 0 or below shows the forbid icon instead.
 * A tap marks the inner root view selected and notifies the one registered OnSelectedListener.
 * setItemSelected lets the parent container set or clear that state when another button is tapped.
 */
package com.elrolix.secret.facedetect.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;

public class LevelView extends FrameLayout {
    private int level = 0;
    private OnSelectedListener selectedListener;
    /**
     * The inner root of the inflated layout; the selected look comes from this view's state, not
     * from the FrameLayout's.
     */
    private View rootView;

    public LevelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.level_view, this, true);//加载等级布局
        // With null attrs, as passed by the one-argument constructor, the attribute default of 0
        // is used.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.levelView);
        level = ta.getInt(R.styleable.levelView_level, 0);//默认禁止
        TextView levelTV = findViewById(R.id.levelTV);
        ImageView forbidIV = findViewById(R.id.forbidIV);
        rootView = findViewById(R.id.rootView);
        if(level > 0) {//当前有效
            // Concatenating with an empty string turns the int into text; passing the int alone
            // would make setText treat it as a string resource id.
            levelTV.setText("" + level);//哪一级
            forbidIV.setVisibility(View.GONE);//禁止不显示
        } else {//禁止
            levelTV.setVisibility(View.GONE);//哪一级不显示
            forbidIV.setVisibility(View.VISIBLE);//显示禁止
        }
        rootView.setOnClickListener(new OnClickListener() {//选择点击
            @Override
            public void onClick(View v) {
                // The button selects itself before notifying, so it shows as selected even with no
                // listener, and the parent then deselects the other buttons.
                rootView.setSelected(true);//设为选中
                if(selectedListener != null) {//有监听
                    selectedListener.onSelected(LevelView.this);//被选中了
                }
            }
        });
        // The TypedArray is recycled only after every attribute read is done.
        ta.recycle();
    }

    public LevelView(@NonNull Context context) {
        this(context, null);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    public int getLevel() {
        return level;
    }

    public void setItemSelected(boolean selected) {
        rootView.setSelected(selected);//设置是否整体选中
    }

    public interface OnSelectedListener {
        void onSelected(LevelView levelView);
    }
}
