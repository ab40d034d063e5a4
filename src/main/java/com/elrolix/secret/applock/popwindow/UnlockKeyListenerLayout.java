/*
 * Root layout of the unlock overlay that reports Back and Home presses to an UnlockKeyListener.
 * Back is caught in dispatchKeyEvent; Home is inferred from an ACTION_CLOSE_SYSTEM_DIALOGS
 * broadcast whose reason is "homekey", and that receiver is registered only while the view is
 * attached. onAttachedToWindow also notifies an OnAttachedListener, which UnlockPopWindowManager
 * uses to confirm the window appeared.
 */
package com.elrolix.secret.applock.popwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * 按键监听transparent层，dispatchKeyEvent监听back键，系统广播监听home键
 */
public class UnlockKeyListenerLayout extends LinearLayout {

    private UnlockKeyListener unlockKeyListener;
    private OnAttachedListener attachedListener;

    /**
     * Kept in a field so that the same receiver is registered on attach and unregistered on
     * detach.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        private static final String REASON_EXTRA = "reason";
        private static final String HOME_KEY_REASON = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the close-dialogs action with the home-key reason calls the listener; other
            // reasons are ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(REASON_EXTRA);
                //监听到点击Home键
                if (HOME_KEY_REASON.equals(reason)) {
                    if (unlockKeyListener != null) {
                        unlockKeyListener.onHomeKey();
                    }
                }
            }
        }
    };

    public UnlockKeyListenerLayout(Context context) {
        super(context);
    }

    public UnlockKeyListenerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听返回键
        if (unlockKeyListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            unlockKeyListener.onBackKey();

            // Sent after the listener runs, as an implicit broadcast with no target package.
            Intent intent = new Intent();
            intent.setAction("com.elrolix.secret.action.lock.back.dismiss");
            getContext().sendBroadcast(intent);
            return true;
        }

        // Keys other than Back, and Back when no listener is set, are dispatched as usual.
        return super.dispatchKeyEvent(event);
    }

    public void setUnlockKeyListener(UnlockKeyListener unlockKeyListener) {
        this.unlockKeyListener = unlockKeyListener;
    }

    public void setOnAttachedListener(OnAttachedListener listener) {
        attachedListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on each attach and paired with the unregister in onDetachedFromWindow.
        getContext().registerReceiver(homeKeyReceiver, filter);

        if (attachedListener != null) {
            // Called after the receiver is registered, so Home is already being watched when the
            // listener runs.
            attachedListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(homeKeyReceiver);
    }

    public interface UnlockKeyListener {
        void onBackKey();

        void onHomeKey();
    }

    public interface OnAttachedListener {
        void onAttached();
    }
}
