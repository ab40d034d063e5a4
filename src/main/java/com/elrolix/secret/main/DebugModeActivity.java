/*
 * Shows the device id, the login service's account name and the channel as the descriptions of
 * three setting rows. Tapping any row copies that row's description to the clipboard as plain text
 * and shows a short toast. All three rows share one click handler, which reads the text from the
 * clicked view rather than from the fields.
 */
package com.elrolix.secret.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.common.utils.Toaster;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.widget.SettingItemView;

public class DebugModeActivity extends ToolbarActivity {

    @BindView(R.id.deviceItem) SettingItemView mDeviceItemView;
    @BindView(R.id.uidItem) SettingItemView mUidItemView;
    @BindView(R.id.channelItem) SettingItemView mChannelItemView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_mode_activity);
        setToolbarTitle(getString(R.string.debug_mode));

        mDeviceItemView.setDescription(AppHelper.getDeviceId(this));
        // The account name comes from the login service in ServiceRegistry.
        mUidItemView.setDescription(ServiceRegistry.getLogin().getAccountName(this));
        mChannelItemView.setDescription(AppHelper.getChannel(this));
    }

    @OnClick({R.id.deviceItem, R.id.uidItem, R.id.channelItem})
    public void onCopyItemClicked(View view) {
        // Only setting rows carry a description to copy; any other view is ignored.
        if (!(view instanceof SettingItemView)) {
            return;
        }
        SettingItemView itemView = (SettingItemView) view;
        String content = itemView.getDescription();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        assert clipboard != null;
        // The clip is given a null label; only its text matters here.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
        Toaster.makeText(this, getString(R.string.debug_copied), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
