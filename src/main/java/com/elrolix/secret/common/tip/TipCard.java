/*
 * Base view for dismissible tip cards. The constructor inflates tip_header, fills title, content
 * and button labels through subclass hooks, and wires each button to its click hook followed by an
 * optional shared listener. shouldShow combines a per-class last-tap time in Preferences with a
 * vault item count that the constructor refreshes in the background and caches in one preference
 * shared by all cards. Subclasses override shouldShow, getMinInterval and getMinDataCount to tune
 * when they appear.
 */
package com.elrolix.secret.common.tip;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;

public abstract class TipCard extends LinearLayout {
    /**
     * default check interval
     */
    private static final long DEFAULT_INTERVAL = 5 * 24 * 3600 * 1000L;
    private static final String KEY_DATA_COUNT = "key_data_count";
    /**
     * Built from the simple class name, so each subclass keeps its own last-tap time, e.g.
     * key_last_tip_time_BackupTip.
     */
    private final String lastTipKey;
    private TextView contentView, positiveView;
    private TextView negativeView;
    private View.OnClickListener actionListener;
    private TextView titleView;

    public TipCard(Context context) {
        this(context, null);
    }

    public TipCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set before the hooks below, which this constructor calls; overrides of getContent,
        // getTitle and the button-text hooks must not rely on subclass instance fields, which are
        // not yet assigned.
        lastTipKey = "key_last_tip_time_" + getClass().getSimpleName();

        LayoutInflater.from(context).inflate(R.layout.tip_header, this, true);

        contentView = (TextView) findViewById(R.id.contentTV);
        positiveView = (TextView) findViewById(R.id.positiveTV);
        negativeView = (TextView) findViewById(R.id.negativeTV);
        titleView = (TextView) findViewById(R.id.titleTV);

        positiveView.setText(getContext().getString(getPositiveButtonText()).toUpperCase());
        positiveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick();
                // The hook runs before the listener, so the tap time is stored before the host
                // reacts.
                if (null != actionListener) {
                    actionListener.onClick(v);
                }
            }
        });

        negativeView.setText(getContext().getString(getNegativeButtonText()).toUpperCase());
        negativeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClick();
                if (null != actionListener) {
                    actionListener.onClick(v);
                }
            }
        });

        contentView.setText(getContent());
        titleView.setText(getTitle());

        // The count is written later on SafeExecutor, so shouldShow called right after
        // construction reads the previously stored count, or 0 on first use.
        loadDataCount();
    }

    protected int getPositiveButtonText() {
        return R.string.setting;
    }

    protected int getNegativeButtonText() {
        return R.string.wait_to_set;
    }

    protected void onPositiveClick() {
        // Both buttons store the same time, so either one restarts the interval checked by
        // shouldShow.
        Preferences.putLong(lastTipKey, System.currentTimeMillis());
    }

    protected void onNegativeClick() {
        Preferences.putLong(lastTipKey, System.currentTimeMillis());
    }

    protected abstract String getContent();

    protected abstract int getTitle();

    protected int getMinDataCount() {
        return 5;
    }

    /**
     * Never tapped falls back to install time, so the first showing waits one interval after
     * install; e.g. with the five-day default a card installed three days ago stays hidden, while
     * one tapped six days ago with five items passes.
     */
    public boolean shouldShow() {
        long lastTipTime = Preferences.getLong(lastTipKey, 0L);
        if (lastTipTime == 0) {
            lastTipTime = AppHelper.getInstallTime();
        }

        long now = System.currentTimeMillis();
        if (now - lastTipTime < getMinInterval()) {
            return false;
        }

        return getDataCount() >= getMinDataCount();
    }

    public long getMinInterval() {
        return DEFAULT_INTERVAL;
    }

    public long getLastCheckTime() {
        return Preferences.getLong(lastTipKey, 0L);
    }

    public void setActionListener(View.OnClickListener l) {
        this.actionListener = l;
    }

    private void loadDataCount() {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int count = ServiceRegistry.getVault()
                        .getFileCount(getContext());
                saveDataCount(count);

            }
        });
    }

    private void saveDataCount(int dataCount) {
        // One key for all cards, so whichever card's background load finishes last sets the count
        // every card reads.
        Preferences.putInt(KEY_DATA_COUNT, dataCount);
    }

    public int getDataCount() {
        return Preferences.getInt(KEY_DATA_COUNT, 0);
    }
}
