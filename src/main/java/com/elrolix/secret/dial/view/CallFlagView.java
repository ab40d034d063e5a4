package com.elrolix.secret.dial.view;

import android.content.Context;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.calls.CallGroup;

/**
 * A row of small icons, one per call of a group (newest first, at most three), telling
 * incoming, outgoing and missed calls apart.
 */
public class CallFlagView extends LinearLayout {

    private static final int MAX_FLAGS = 3;

    public CallFlagView(Context context) {
        this(context, null);
    }

    public CallFlagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setFlags(CallGroup group) {
        removeAllViews();
        if (group == null || group.calls == null) {
            return;
        }
        int count = Math.min(MAX_FLAGS, group.calls.size());
        for (int i = 0; i < count; i++) {
            ImageView flag = new ImageView(getContext());
            flag.setImageResource(getFlagIcon(group.calls.get(i).type));
            addView(flag);
        }
    }

    private int getFlagIcon(int type) {
        switch (type) {
            case CallLog.Calls.OUTGOING_TYPE:
                return R.drawable.ic_flag_outgoing;
            case CallLog.Calls.MISSED_TYPE:
            case CallLog.Calls.REJECTED_TYPE:
                return R.drawable.dial_ic_missed_call;
            default:
                return R.drawable.ic_flag_income;
        }
    }
}
