/*
 * ButterKnife binding for InstallDialog. It looks up the three views the dialog's layout must
 * contain, stores them in the dialog's package-visible fields, and routes clicks on the close icon
 * to onCloseBtnClicked. unbind reverses all of it.
 */
package com.elrolix.secret.app.hidden.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.app.hidden.ui.view.RectProgressBar;

public class InstallDialog_ViewBinding implements Unbinder {
  private InstallDialog target;

  private View closeView;

  @UiThread
  public InstallDialog_ViewBinding(InstallDialog target) {
    // Searches the window's decor view, so setContentView must run before binding; InstallDialog
    // sets its layout before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InstallDialog_ViewBinding(final InstallDialog target, View source) {
    this.target = target;

    View view;
    // The Required lookups throw if an id is absent from the layout or has a different view type.
    // A layout change therefore fails at construction rather than later with a null field.
    target.mStatusTV = Utils.findRequiredViewAsType(source, R.id.statusTV, "field 'mStatusTV'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", RectProgressBar.class);
    target.mDescriptionTV = Utils.findRequiredViewAsType(source, R.id.descriptionTV, "field 'mDescriptionTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.closeIV, "method 'onCloseBtnClicked'");
    closeView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps opens a single
    // confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseBtnClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InstallDialog target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusTV = null;
    target.mProgressBar = null;
    target.mDescriptionTV = null;

    // The anonymous listener captures target, so removing it drops the view's reference to the
    // dialog.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
