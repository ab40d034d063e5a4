/*
 * Shows a page for following the app's WeChat account. Long-pressing the QR image, the number
 * label or the tip label copies one fixed string resource to the clipboard and shows a short
 * toast. A plain tap on the QR image shares that image to WeChat through the share SDK.
 */
package com.elrolix.secret.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import com.elrolix.secret.common.utils.Toaster;

public class WeChatAttentionActivity extends ToolbarActivity implements View.OnLongClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_attention_activity);

        setToolbarTitle(getString(R.string.follow_wechat));

        findViewById(R.id.qrCodeIV).setOnLongClickListener(this);
        findViewById(R.id.qqNumberTV).setOnLongClickListener(this);
        findViewById(R.id.qrCodeTipTV).setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        assert clipboardManager != null;

        // The clip label is null and the text is the same for every view, so which view was
        // pressed makes no difference.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, getString(R.string.wechat_attention_info)));

        Toaster.makeText(this, getString(R.string.wechat_copied), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so releasing the QR image afterwards does not
        // also fire its tap handler and open a share.
        return true;
    }

    @OnClick(R.id.qrCodeIV)
    public void onCodeClicked() {
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(new UMImage(this, R.drawable.qrcode_wechat))
                .share();
    }
}
