/*
 * Links the pluginVersionTV view of a WeChatGuideActivity to its onHelpItemClicked method, on top
 * of the bindings the base class makes. unbind removes that link again. It works only once,
 * because a second call finds target already null and throws.
 */
package com.elrolix.secret.app.hidden.plugin.wechat;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.app.hidden.R;
import com.elrolix.secret.app.hidden.ui.BasePluginInstallActivity_ViewBinding;

public class WeChatGuideActivity_ViewBinding extends BasePluginInstallActivity_ViewBinding {
	private WeChatGuideActivity target;

	private View helpView;

	@UiThread
	public WeChatGuideActivity_ViewBinding(WeChatGuideActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public WeChatGuideActivity_ViewBinding(final WeChatGuideActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
		// Throws if source has no such view; the text names the method that needed it.
		view = Utils.findRequiredView(source, R.id.pluginVersionTV, "method 'onHelpItemClicked'");
		helpView = view;
		// The debouncing listener drops taps that follow too quickly, so a double tap opens the
		// help page once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onHelpItemClicked();
			}
		});
	}

	@Override
	public void unbind() {
		WeChatGuideActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first marks the binding as released, so a repeated unbind fails at the
		// check above.
		this.target = null;
		helpView.setOnClickListener(null);
		helpView = null;
		super.unbind();
	}
}
