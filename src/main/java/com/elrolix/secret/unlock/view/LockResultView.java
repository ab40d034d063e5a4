/*
 * Shows a lock or unlock flag with a success result, then fades itself out. Both show methods
 * first drop any pending fade, cancel a running animation and reset alpha to 1. Calling one during
 * the previous fade therefore restarts the sequence from full opacity.
 */
package com.elrolix.secret.unlock.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolix.secret.common.widget.ResultView;
import com.elrolix.secret.unlock.R;

/**
 * 显示锁定或解锁后的结果
 * 显示结果并逐渐消失
 */
public class LockResultView extends LinearLayout {
    private ImageView flagView;
    private ResultView resultView;
    /**
     * Holds the delayed fade so the next show call can remove it.
     */
    private final Handler fadeHandler = new Handler();

    public LockResultView(Context context) {
        this(context, null);
    }

    public LockResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.lock_result_view, this, true);
        resultView = (ResultView) findViewById(R.id.result_view);
        flagView = (ImageView) findViewById(R.id.flagLockedIV);
    }

    public void showLocked() {
        fadeHandler.removeCallbacksAndMessages(null);
        animate().cancel();
        setAlpha(1);
        flagView.setImageResource(R.drawable.locked_flag);
        resultView.setState(ResultView.LoadState.LOAD_SUCCESS);
        // After 800 ms the view fades to alpha 0 over 1000 ms; it stays in the layout, only
        // transparent, until the next show call.
        fadeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animate().setDuration(1000).alpha(0).start();
            }
        }, 800);
    }

    public void showUnlocked() {
        fadeHandler.removeCallbacksAndMessages(null);
        animate().cancel();
        setAlpha(1);
        // Same sequence as showLocked, differing only in the flag image.
        flagView.setImageResource(R.drawable.unlock_flag);
        resultView.setState(ResultView.LoadState.LOAD_SUCCESS);
        fadeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animate().setDuration(1000).alpha(0).start();
            }
        }, 800);
    }
}
