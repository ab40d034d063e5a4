/*
 * Connects the six action rows of DocumentActionDialog to its click handlers. It looks up each row
 * in the dialog's view tree and attaches a click listener that calls the matching method. It keeps
 * the views so unbind can detach them later. Bind and unbind are each meant to run once, in that
 * order.
 */
package com.elrolix.secret.document.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class DocumentActionDialog_ViewBinding implements Unbinder {
  private DocumentActionDialog target;

  private View moveView;

  private View openView;

  private View renameView;

  private View deleteView;

  private View exportView;

  private View shareView;

  @UiThread
  public DocumentActionDialog_ViewBinding(DocumentActionDialog target) {
    // With no explicit root, the dialog's window decor view is searched, so this must run after
    // the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocumentActionDialog_ViewBinding(final DocumentActionDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the string only names the handler in that error
    // message.
    view = Utils.findRequiredView(source, R.id.openLL, "method 'onOpenItemClicked'");
    openView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // it, so a quick double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.renameLL, "method 'onRenameItemClicked'");
    renameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRenameItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.moveLL, "method 'onMoveItemClicked'");
    moveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoveItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteLL, "method 'onDeleteItemClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exportLL, "method 'onExportItemClicked'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExportItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareLL, "method 'onShareItemClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareItemClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching each listener and dropping each view removes every reference back to the dialog,
    // so the views no longer keep it alive.
    openView.setOnClickListener(null);
    openView = null;
    renameView.setOnClickListener(null);
    renameView = null;
    moveView.setOnClickListener(null);
    moveView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    exportView.setOnClickListener(null);
    exportView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
