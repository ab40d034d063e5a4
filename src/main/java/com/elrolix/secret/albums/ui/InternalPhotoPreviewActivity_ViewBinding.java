/*
 * Connects the four bottom buttons of the internal photo preview to the activity's click handlers,
 * on top of the bindings made by the base preview binding. The constructor finds each required
 * view under the source view, keeps a reference to it and installs a debouncing listener that
 * forwards the click to the activity. unbind clears the target, detaches and drops every listener,
 * and then lets the base binding release its own views.
 */
package com.elrolix.secret.albums.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class InternalPhotoPreviewActivity_ViewBinding extends BasePhotoPreviewActivity_ViewBinding {
  /**
   * This is non-null while bound, and unbind treats null as already cleared.
   */
  private InternalPhotoPreviewActivity target;

  private View shareBtnView;

  private View exportBtnView;

  private View deleteBtnView;

  private View moveBtnView;

  @UiThread
  public InternalPhotoPreviewActivity_ViewBinding(InternalPhotoPreviewActivity target) {
    // The window's decor view is the search root, so the buttons can sit anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InternalPhotoPreviewActivity_ViewBinding(final InternalPhotoPreviewActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the id is missing and names the handler method in its error
    // message.
    view = Utils.findRequiredView(source, R.id.shareBtn, "method 'onShareClicked'");
    shareBtnView = view;
    // The debouncing listener ignores a second click that arrives before the first is handled, so
    // a quick double tap does not start an action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exportBtn, "method 'onExportClicked'");
    exportBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onDeleteClicked'");
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moveBtn, "method 'onMoveBtnClicked'");
    moveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoveBtnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    exportBtnView.setOnClickListener(null);
    exportBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    moveBtnView.setOnClickListener(null);
    moveBtnView = null;

    // The base binding is released last, after this class has detached its own listeners.
    super.unbind();
  }
}
