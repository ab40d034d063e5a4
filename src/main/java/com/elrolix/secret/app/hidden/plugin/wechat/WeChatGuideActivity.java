/*
 * Supplies the texts, icon, layout and target package that BasePluginInstallActivity asks for when
 * guiding the user to install the plugin for PACKAGE_NAME. onCreate lets the base class build its
 * views first, then sets the help label and inflates the guide layout into the base content
 * container. A second action is offered only when the target package is already installed. Tapping
 * the help label opens a web page in the app through an implicit intent.
 */
package com.elrolix.secret.app.hidden.plugin.wechat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;

import butterknife.OnClick;

import com.elrolix.secret.app.hidden.R;
import com.elrolix.secret.app.hidden.ui.BasePluginInstallActivity;
import com.elrolix.secret.base.util.AppHelper;

public class WeChatGuideActivity extends BasePluginInstallActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mWeChatVersionTV and mContentVG are not declared in this class, so they are only touched
		// after super.onCreate has run.
		mWeChatVersionTV.setText(R.string.wx_help);

		// Because the root mContentVG is not null, inflate attaches the guide layout to that
		// container.
		LayoutInflater.from(this).inflate(getContentLayoutId(),
				mContentVG);
	}

	@Override
	protected String getInstallTip() {
		return getString(R.string.wechat_download_tip);
	}

	@Override
	protected String getAppName() {
		return getString(R.string.app_set_plugin_wx);
	}

	@Override
	protected Drawable getPluginIcon() {
		return getDrawable(R.drawable.alh_ic_wechat);
	}

	@Override
	protected String getPluginTitle() {
		return getString(R.string.wechat_guide_title);
	}

	@Override
	protected String getAction1Text() {
		return getString(R.string.wechat_guide_action);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.alh_wechat_guide_info;
	}

	@Override
	protected boolean shouldShowAction2() {
		// Queries the installed packages each time it is called, so the second action appears only
		// while the target app is on the device.
		return AppHelper.isPackageInstalled(this, WeChatPlugin.PACKAGE_NAME);
	}

	@Override
	protected String getAction2Text() {
		return getString(R.string.wechat_guide_action_1);
	}

	@OnClick(R.id.pluginVersionTV)
	public void onHelpItemClicked() {
		// Implicit intent resolved by its action string and default category; the page title and
		// address travel as the title and url extras.
		Intent intent = new Intent();
		intent.setAction("com.elrolix.secret.main.WebViewActivity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("title", getString(R.string.wx_help));
		intent.putExtra("url", "http://cdn.hiddenvault.example/res/wm-guide.html");
		startActivity(intent);
	}

	@Override
	protected String getTargetPackage() {
		return WeChatPlugin.PACKAGE_NAME;
	}

}
