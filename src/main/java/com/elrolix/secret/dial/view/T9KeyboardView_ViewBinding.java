/*
 * Wires the twelve keys of a T9KeyboardView to its handler methods; ButterKnife.bind creates this
 * object for that view. The constructor looks up each key id under the source view, keeps the view
 * in a field, and installs two listeners: a click listener that calls onKeyItemClicked, and a
 * long-click listener whose target depends on the key. Keys 1 to 9 go to onKeyItemLongClicked,
 * while keys 10, 11 and 12 go to the switch, setting and paste handlers. unbind reverses this by
 * detaching both listeners from every key and dropping the references; it may run only once.
 */
package com.elrolix.secret.dial.view;

import com.elrolix.secret.calculator.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the target and each bound key so that unbind can later reach exactly the views it changed.
 */
public class T9KeyboardView_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind; a null value marks the bindings as already released.
   */
  private T9KeyboardView target;

  /**
   * Kept only so unbind can detach the listeners from this view later; t9Item2View to t9Item12View
   * follow the same pattern.
   */
  private View t9Item1View;

  private View t9Item2View;

  private View t9Item3View;

  private View t9Item4View;

  private View t9Item5View;

  private View t9Item6View;

  private View t9Item7View;

  private View t9Item8View;

  private View t9Item9View;

  private View t9Item10View;

  private View t9Item11View;

  private View t9Item12View;

  @UiThread
  public T9KeyboardView_ViewBinding(T9KeyboardView target) {
    // Uses the target itself as the root to search, which fits a view whose keys are its own
    // descendants.
    this(target, target);
  }

  @UiThread
  public T9KeyboardView_ViewBinding(final T9KeyboardView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the id and the listed methods if the
    // layout has no such view, so a missing key fails at bind time instead of later.
    view = Utils.findRequiredView(source, R.id.t9Item1, "method 'onKeyItemClicked' and method 'onKeyItemLongClicked'");
    t9Item1View = view;
    // DebouncingOnClickListener ignores clicks, on this or any other debounced view, until a
    // re-enable posted after the first click has run, so two taps landing in the same main-thread
    // pass report only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through so onKeyItemClicked can read that key's own keyTV
        // label.
        target.onKeyItemClicked(v);
      }
    });
    // The handler's result is passed straight back, so its true consumes the press and no click
    // follows.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onKeyItemLongClicked(v);
      }
    });
    // Keys 2 through 9 repeat the key-1 wiring exactly; only the id and the field change.
    view = Utils.findRequiredView(source, R.id.t9Item2, "method 'onKeyItemClicked' and method 'onKeyItemLongClicked'");
    t9Item2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onKeyItemLongClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.t9Item3, "method 'onKeyItemClicked' and method 'onKeyItemLongClicked'");
    t9Item3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onKeyItemLongClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.t9Item4, "method 'onKeyItemClicked' and method 'onKeyItemLongClicked'");
    t9Item4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onKeyItemLongClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.t9Item5, "method 'onKeyItemClicked' and method 'onKeyItemLongClicked'");
    t9Item5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onKeyItemLongClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.t9Item6, "method 'onKeyItemClicked' and method 'onKeyItemLongClicked'");
    t9Item6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onKeyItemLongClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.t9Item7, "method 'onKeyItemClicked' and method 'onKeyItemLongClicked'");
    t9Item7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onKeyItemLongClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.t9Item8, "method 'onKeyItemClicked' and method 'onKeyItemLongClicked'");
    t9Item8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onKeyItemLongClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.t9Item9, "method 'onKeyItemClicked' and method 'onKeyItemLongClicked'");
    t9Item9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onKeyItemLongClicked(v);
      }
    });
    // Keys 10 to 12 share the tap handler with the digits but route long presses to dedicated
    // methods that take no view argument.
    view = Utils.findRequiredView(source, R.id.t9Item10, "method 'onKeyItemClicked' and method 'onSwitchItemLongClicked'");
    t9Item10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onSwitchItemLongClicked();
      }
    });
    // Key 11's long press calls onSettingItemLongClicked, which reports a settings request tagged
    // T9.
    view = Utils.findRequiredView(source, R.id.t9Item11, "method 'onKeyItemClicked' and method 'onSettingItemLongClicked'");
    t9Item11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onSettingItemLongClicked();
      }
    });
    // Key 12's long press requests paste rather than reporting a key long press.
    view = Utils.findRequiredView(source, R.id.t9Item12, "method 'onKeyItemClicked' and method 'onPasteItemLongClicked'");
    t9Item12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyItemClicked(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onPasteItemLongClicked();
      }
    });
  }

  /**
   * Throws if called a second time; nulling target before touching the views makes any later
   * unbind fail fast.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the null check and the clear act on the same value.
    T9KeyboardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each key loses both listeners and its reference, so further taps reach neither this binding
    // nor the keyboard view.
    t9Item1View.setOnClickListener(null);
    t9Item1View.setOnLongClickListener(null);
    t9Item1View = null;
    t9Item2View.setOnClickListener(null);
    t9Item2View.setOnLongClickListener(null);
    t9Item2View = null;
    t9Item3View.setOnClickListener(null);
    t9Item3View.setOnLongClickListener(null);
    t9Item3View = null;
    t9Item4View.setOnClickListener(null);
    t9Item4View.setOnLongClickListener(null);
    t9Item4View = null;
    t9Item5View.setOnClickListener(null);
    t9Item5View.setOnLongClickListener(null);
    t9Item5View = null;
    t9Item6View.setOnClickListener(null);
    t9Item6View.setOnLongClickListener(null);
    t9Item6View = null;
    t9Item7View.setOnClickListener(null);
    t9Item7View.setOnLongClickListener(null);
    t9Item7View = null;
    t9Item8View.setOnClickListener(null);
    t9Item8View.setOnLongClickListener(null);
    t9Item8View = null;
    t9Item9View.setOnClickListener(null);
    t9Item9View.setOnLongClickListener(null);
    t9Item9View = null;
    t9Item10View.setOnClickListener(null);
    t9Item10View.setOnLongClickListener(null);
    t9Item10View = null;
    t9Item11View.setOnClickListener(null);
    t9Item11View.setOnLongClickListener(null);
    t9Item11View = null;
    // Key 12 is the last one; after this every field is null and the binding holds nothing.
    t9Item12View.setOnClickListener(null);
    t9Item12View.setOnLongClickListener(null);
    t9Item12View = null;
  }
}
