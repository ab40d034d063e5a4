/*
 * Overlay that confirms a lock or unlock and then fades itself away. Each show method makes the
 * view opaque, sets the matching flag image and marks the ResultView as successful. After 800 ms
 * it starts a 1000 ms fade to transparent, so one cycle lasts about 1.8 seconds. The view stays in
 * the layout at zero alpha until shown again.
 */
package com.elrolix.secret.albums.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.ResultView;

public class LockResultView extends LinearLayout {

    private ImageView flagView;
    private ResultView resultView;

    public LockResultView(Context context) {
        this(context, null);
    }

    public LockResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's children become children of this LinearLayout.
        LayoutInflater.from(context)
                .inflate(R.layout.al_lock_result_view, this, true);
        resultView = (ResultView) findViewById(R.id.result_view);
        flagView = (ImageView) findViewById(R.id.flagLockedIV);
    }

    public void showLocked() {
        // Resetting alpha lets a faded view be shown again. A fade posted by an earlier call still
        // runs 800 ms after that call.
        setAlpha(1.f);
        flagView.setImageResource(R.drawable.al_locked_flag);
        resultView.setState(ResultView.LoadState.LOAD_SUCCESS);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animate()
                        .setDuration(1000)
                        .alpha(0.f)
                        .start();
            }
        }, 800);
    }

    /**
     * Same timing as showLocked; only the flag image differs.
     */
    public void showUnlocked() {
        setAlpha(1.f);
        flagView.setImageResource(R.drawable.al_unlock_flag);
        resultView.setState(ResultView.LoadState.LOAD_SUCCESS);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animate()
                        .setDuration(1000)
                        .alpha(0.f)
                        .start();
            }
        }, 800);
    }
}
