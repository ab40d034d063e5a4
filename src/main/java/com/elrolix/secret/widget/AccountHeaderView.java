package com.elrolix.secret.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.Account;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.utils.IntentConstants;

/**
 * Head of the drawer: the current account's name (the app name while none is set). Tapping it
 * switches the drawer between the feature menu and the account settings.
 */
public class AccountHeaderView extends LinearLayout {

    private final TextView nameView;
    private final TextView hintView;

    public AccountHeaderView(Context context) {
        this(context, null);
    }

    public AccountHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding * 2, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(20);
        addView(nameView);

        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        addView(hintView);
        refresh();
    }

    /**
     * Shows the current account again: a screen that returned a result may have changed it.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        refresh();
    }

    public void setSettingsShown(boolean shown) {
        hintView.setText(shown ? R.string.feature_name_albums : R.string.feature_name_setting);
    }

    /**
     * A rename on the account screen is announced by broadcast; the header shows it at once.
     */
    private final BroadcastReceiver infoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(infoChangedReceiver,
                new IntentFilter(IntentConstants.ACTION_ACCOUNT_INFO_CHANGED));
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(infoChangedReceiver);
        super.onDetachedFromWindow();
    }

    public void refresh() {
        Account account = AccountState.current;
        String name = account == null ? null : account.userName;
        nameView.setText(TextUtils.isEmpty(name) ? getContext().getString(R.string.app_name) : name);
    }
}
