/*
 * Sets up BeeCloud payments for live mode with its app id and secret, and registers WeChat Pay,
 * before any subclass builds its screen.
 */
package com.elrolix.secret.payment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.ui.ToolbarActivity;

public class PayBaseActivity extends ToolbarActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BeeCloud.setSandbox(false);
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
		// A non-null result is treated as an init failure. It is only logged, and the activity
		// carries on.
		if (BCPay.initWechatPay(PayBaseActivity.this, "YOUR_WECHAT_APP_ID") != null) {
			Logger.error("init WeChat pay error");
		}
	}
}
