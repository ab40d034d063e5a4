/*
 * Describes the plugin for PACKAGE_NAME to the BasePlugin framework. Its texts come from string
 * resources through the context given at construction, and its launch intent opens
 * WeChatPluginSettingActivity. Each lifecycle callback starts one screen on the context passed in:
 * onPrepare starts the plugin update screen, onStart the install-based update screen, and onRemove
 * the guide. applyEnabled forwards to WeChatKeySettings.
 */
package com.elrolix.secret.app.hidden.plugin.wechat;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.app.hidden.R;
import com.elrolix.secret.app.hidden.plugin.BasePlugin;
import com.elrolix.secret.app.hidden.ui.WeChatPluginSettingActivity;

public class WeChatPlugin extends BasePlugin {

	/**
	 * Shared by the guide, install and update screens to identify the target app.
	 */
	public static final String PACKAGE_NAME = "com.tencent.mm";

	/**
	 * Used by the getters and getLaunchIntent; the lifecycle callbacks use their own context
	 * argument instead.
	 */
	private Context mContext;

	public WeChatPlugin(Context context) {
		super();
		mContext = context;
	}

	@Override
	public String getDownloadUrl() {
		return mContext.getString(R.string.app_set_plugin_wx);
	}

	@Override
	public String getVersionName() {
		return mContext.getString(R.string.app_set_plugin_wx_des);
	}

	@Override
	public Intent getLaunchIntent() {
		return new Intent(mContext, WeChatPluginSettingActivity.class);
	}

	@Override
	public void onPrepare(Context context) {
		context.startActivity(new Intent(context, WeChatUpdatePluginActivity.class));
	}

	@Override
	public void onStart(Context context) {
		context.startActivity(new Intent(context, WeChatUpdateActivity.class));
	}

	@Override
	public void onRemove(Context context) {
		context.startActivity(new Intent(context, WeChatGuideActivity.class));
	}

	@Override
	public void applyEnabled(Context context, boolean enabled) {
		// setEnabled stores the inverse; WeChatKeySettings.getConfig negates it back.
		WeChatKeySettings.setEnabled(context, enabled);
	}

	@Override
	public String getPackageName() {
		return PACKAGE_NAME;
	}
}
