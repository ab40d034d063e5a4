/*
 * Butter Knife view binding for EmergencyRetrievePWDActivity. The constructor fills mContainerView
 * and mActionTV from the source view and attaches debounced click listeners that forward to
 * onResetPINCodeClicked and showAlbumInputDialog. unbind clears those fields and listeners and may
 * be called only once. Binding needs the layout already inflated, because each required view
 * lookup fails if its id is missing.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class EmergencyRetrievePWDActivity_ViewBinding implements Unbinder {
  private EmergencyRetrievePWDActivity target;

  private View nextButtonView;

  private View albumInputView;

  @UiThread
  public EmergencyRetrievePWDActivity_ViewBinding(EmergencyRetrievePWDActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmergencyRetrievePWDActivity_ViewBinding(final EmergencyRetrievePWDActivity target,
      View source) {
    this.target = target;

    View view;
    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.albumRootView, "field 'mContainerView'", ViewGroup.class);
    // One view serves both as the mActionTV field and as the continue click target, so it is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.nextBut, "field 'mActionTV' and method 'onResetPINCodeClicked'");
    target.mActionTV = Utils.castView(view, R.id.nextBut, "field 'mActionTV'", TextView.class);
    nextButtonView = view;
    nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetPINCodeClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.inputAlbumItem, "method 'showAlbumInputDialog'");
    albumInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAlbumInputDialog(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyRetrievePWDActivity target = this.target;
    // Clearing target first makes a second unbind call throw here instead of touching fields that
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerView = null;
    target.mActionTV = null;

    // The listeners are removed because each anonymous listener holds the activity as target.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    albumInputView.setOnClickListener(null);
    albumInputView = null;
  }
}
