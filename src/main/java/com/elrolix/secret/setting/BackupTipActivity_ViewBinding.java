/*
 * Butter Knife binding for BackupTipActivity. It binds no fields, only wires three click targets
 * to their handler methods. It keeps each clicked view so that unbind can remove the listeners,
 * and a second call to unbind throws.
 */
package com.elrolix.secret.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class BackupTipActivity_ViewBinding implements Unbinder {
  private BackupTipActivity target;

  private View actionBtnView;

  private View setLaterView;

  private View backView;

  @UiThread
  public BackupTipActivity_ViewBinding(BackupTipActivity target) {
    // All lookups start from the window's decor view, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackupTipActivity_ViewBinding(final BackupTipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, naming the method that needed it.
    view = Utils.findRequiredView(source, R.id.actionBtn, "method 'onJumpBackupClicked'");
    actionBtnView = view;
    // The debouncing listener drops repeat taps until the main thread has had a turn, so one quick
    // double tap opens the backup screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onJumpBackupClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setLaterTV, "method 'onSetLaterClicked'");
    setLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetLaterClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backIV, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind hit the exception above.
    this.target = null;


    // With no bound fields to clear, unbinding consists only of detaching these three listeners
    // and dropping the stored views.
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;
    setLaterView.setOnClickListener(null);
    setLaterView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
