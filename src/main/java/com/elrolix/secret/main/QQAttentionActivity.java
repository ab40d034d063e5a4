/*
 * Shows a page for joining a chat group: on creation it tries to open the group link in an outside
 * app, and it shows the group number as text. Long-pressing the code image, the number or its tip
 * copies that number to the clipboard and confirms with a toast.
 */
package com.elrolix.secret.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.AppConfig;

import com.elrolix.secret.common.utils.Toaster;

public class QQAttentionActivity extends ToolbarActivity implements View.OnLongClickListener {
    private static final String QQ_GROUP_NUMBER = "123456789";
    private static final String QQ_GROUP_URL = "mqqwpa://im/chat?chat_type=group&uin=123456789&version=1";

    @BindView(R.id.qqNumberTV)
    TextView qqNumberTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qq_attention_activity);
        setToolbarTitle(getString(R.string.follow_qq));

        // Runs before the views are set up; if the link opens, the other app comes to the front
        // while this page stays beneath it.
        joinQqGroup();

        findViewById(R.id.qrCodeIV).setOnLongClickListener(this);
        findViewById(R.id.qqNumberTV).setOnLongClickListener(this);
        findViewById(R.id.qrCodeTipTV).setOnLongClickListener(this);

        qqNumberTV.setText(getString(R.string.qqGroupId, QQ_GROUP_NUMBER));
    }

    private void joinQqGroup() {
        try {
            // The link comes from AppConfig, given the built-in URL and the "qq_group" key.
            String configGroupUrl = AppConfig.getConfig(this, QQ_GROUP_URL, "qq_group");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(configGroupUrl)));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return false;
        }
        // The same constant number is copied whichever of the three views was pressed.
        ClipData clipData = ClipData.newPlainText(null, QQ_GROUP_NUMBER);
        clipboardManager.setPrimaryClip(clipData);

        Toaster.makeText(QQAttentionActivity.this, getString(R.string.group_copied), Toast.LENGTH_SHORT).show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
