/*
 * Binds QQAttentionActivity's number text field to its view by id and clears it on unbind. The
 * one-argument constructor searches the window's decor view, and a second unbind throws because
 * target is already null.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class QQAttentionActivity_ViewBinding implements Unbinder {
  private QQAttentionActivity target;

  @UiThread
  public QQAttentionActivity_ViewBinding(QQAttentionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QQAttentionActivity_ViewBinding(QQAttentionActivity target, View source) {
    this.target = target;

    target.qqNumberTV = Utils.findRequiredViewAsType(source, R.id.qqNumberTV, "field 'qqNumberTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QQAttentionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qqNumberTV = null;
  }
}
