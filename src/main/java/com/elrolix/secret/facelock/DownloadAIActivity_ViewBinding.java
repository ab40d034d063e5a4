/*
 * Connects DownloadAIActivity's annotated fields and click handlers to views from its layout
 * through ButterKnife. The constructor looks up each required view under a source view and
 * installs debounced click listeners on the download button and the back icon. unbind reverses all
 * of this and may be called only once.
 */
package com.elrolix.secret.facelock;

import com.elrolix.secret.calculator.R;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadAIActivity_ViewBinding implements Unbinder {
  private DownloadAIActivity target;

  private View downloadView;
  private View backView;

  @UiThread
  public DownloadAIActivity_ViewBinding(DownloadAIActivity target) {
    // With no explicit source, views are searched from the window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadAIActivity_ViewBinding(final DownloadAIActivity target, View source) {
    this.target = target;

    View view;
    target.mFaceLockDesTV = Utils.findRequiredViewAsType(source, R.id.faceLockDesTV, "field 'mFaceLockDesTV'", TextView.class);
    target.mFaceLockTitleTV = Utils.findRequiredViewAsType(source, R.id.faceLockTitleTV, "field 'mFaceLockTitleTV'", TextView.class);
    // The download button is both a bound field and a click target. It is found once as a plain
    // View, cast for the field, and kept in downloadView so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.downloadBut, "field 'mDownloadTV' and method 'onDownloadBtnClicked'");
    target.mDownloadTV = Utils.castView(view, R.id.downloadBut, "field 'mDownloadTV'", TextView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDownloadBtnClicked(view);
      }
    });
    target.mDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mDownloadProgressBar'", RoundedRectProgressBar.class);
    target.mInstallProgressBar = Utils.findRequiredViewAsType(source, R.id.installProgressBar, "field 'mInstallProgressBar'", ProgressBar.class);
    // The back icon has a click handler but no field; backView keeps it only so unbind can remove
    // the listener.
    view = Utils.findRequiredView(source, R.id.backIV, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadAIActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    this.target = null;

    target.mFaceLockDesTV = null;
    target.mFaceLockTitleTV = null;
    target.mDownloadTV = null;
    target.mDownloadProgressBar = null;
    target.mInstallProgressBar = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
