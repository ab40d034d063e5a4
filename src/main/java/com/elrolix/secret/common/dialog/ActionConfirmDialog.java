/*
 * Shows a bottom-anchored, screen-wide confirmation sheet holding a title, an action icon and an
 * action name. The constructor inflates the layout and binds the four views; after that the
 * setters fill them. A click on the action row is forwarded to the caller's listener, and then the
 * sheet closes. The setters depend on binding having run, which both constructors do before
 * returning.
 */
package com.elrolix.secret.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;

public class ActionConfirmDialog extends Dialog{

	@BindView(R.id.titleTV)
	TextView mTitleTV;
	@BindView(R.id.actionIconIV)
	ImageView mActionIconIV;
	@BindView(R.id.actionNameTV)
	TextView  mActionNameTV;
	@BindView(R.id.actionView)
	View      mActionView;

	public ActionConfirmDialog(@NonNull Context context) {
		this(context, R.style.ActionSheetDialogStyle);
	}

	public ActionConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		// The layout must be set before ButterKnife.bind, because binding looks the views up in
		// the window's decor view.
		setContentView(R.layout.action_confim_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(AppHelper.getScreenWidth(context), WindowManager.LayoutParams.WRAP_CONTENT);
		ButterKnife.bind(this);
	}

	@Override
	public void setTitle(int titleRes) {
		mTitleTV.setText(titleRes);
	}

	public void setActionNameRes(int nameRes) {
		mActionNameTV.setText(nameRes);
	}
	public void setActionName(String name) {
		mActionNameTV.setText(name);
	}
	public void setActionIconRes(int iconRes) {
		mActionIconIV.setImageResource(iconRes);
	}
	/**
	 * A null listener is allowed: the row still dismisses the dialog on click.
	 */
	public void setActionClickListener(final View.OnClickListener listener) {
		mActionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
	}
}
