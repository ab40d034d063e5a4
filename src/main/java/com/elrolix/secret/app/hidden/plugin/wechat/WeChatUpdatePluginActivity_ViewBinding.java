/*
 * Links the pluginVersionTV view of a WeChatUpdatePluginActivity to its onHelpItemClicked method,
 * in addition to the bindings made by the base class. unbind detaches the click listener and drops
 * both references before calling the base unbind. It may run only once, because a second call
 * finds target null and throws.
 */
package com.elrolix.secret.app.hidden.plugin.wechat;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.app.hidden.R;
import com.elrolix.secret.app.hidden.ui.BasePluginInstallActivity_ViewBinding;

public class WeChatUpdatePluginActivity_ViewBinding extends BasePluginInstallActivity_ViewBinding {
	private WeChatUpdatePluginActivity target;

	private View helpView;

	@UiThread
	public WeChatUpdatePluginActivity_ViewBinding(WeChatUpdatePluginActivity target) {
		// Binds against the window's decor view, which holds the whole inflated content.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public WeChatUpdatePluginActivity_ViewBinding(final WeChatUpdatePluginActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
		// Throws if source lacks this view; the text names the method that required it.
		view = Utils.findRequiredView(source, R.id.pluginVersionTV, "method 'onHelpItemClicked'");
		helpView = view;
		// The debouncing listener ignores taps that come too fast, so a double tap starts the help
		// page once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onHelpItemClicked();
			}
		});
	}

	@Override
	public void unbind() {
		WeChatUpdatePluginActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target before detaching marks the binding as released, so a second unbind fails
		// at the check above.
		this.target = null;
		helpView.setOnClickListener(null);
		helpView = null;
		super.unbind();
	}
}
