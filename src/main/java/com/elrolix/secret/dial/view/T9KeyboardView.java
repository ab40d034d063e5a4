/*
 * Phone-pad keyboard whose twelve T9ItemView keys come from the t9_keyboard layout;
 * ButterKnife.bind connects the annotated methods below to those keys. A tap on any key reports
 * the key's label text as a T9 key press. Long presses differ by key: keys 1 to 9 report a long
 * press of their label, key 10 asks to switch to the T26 layout, key 11 asks for settings and key
 * 12 asks for paste. Nothing is reported until setT9KeyboardListener supplies a listener.
 */
package com.elrolix.secret.dial.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.view.KeyboardListener.KeyboardType;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

public class T9KeyboardView extends LinearLayout {

  private KeyboardListener keyboardListener;

  public T9KeyboardView(Context context) {
    this(context, null);
  }

  public T9KeyboardView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.t9_keyboard, this);
    // Binding must follow the inflate because it looks up the twelve key ids among the children
    // just added. The tip labels set next override whatever the layout gave keys 10 to 12.
    ButterKnife.bind(this);
    ((T9ItemView) findViewById(R.id.t9Item10)).setTipName(getResources().getString(R.string.t26_keyboard));
    ((T9ItemView) findViewById(R.id.t9Item11)).setTipName(getResources().getString(R.string.action_setting));
    ((T9ItemView) findViewById(R.id.t9Item12)).setTipName(getResources().getString(R.string.action_paste) + "    ");

    ((T9ItemView) findViewById(R.id.t9Item7)).setPadding(getResources().getDimensionPixelOffset(R.dimen.t9_item7_padding),
                                                       0,
                                                       0,
                                                       0);
    ((T9ItemView) findViewById(R.id.t9Item8)).setPadding(getResources().getDimensionPixelOffset(R.dimen.t9_item8_padding),
                                                       0,
                                                       0,
                                                       0);
    ((T9ItemView) findViewById(R.id.t9Item9)).setPadding(getResources().getDimensionPixelOffset(R.dimen.t9_item9_padding),
                                                       0,
                                                       0,
                                                       0);
    ((T9ItemView) findViewById(R.id.t9Item10)).setPadding(getResources().getDimensionPixelOffset(R.dimen.t9_item10_padding),
                                                        0,
                                                        0,
                                                        0);
    ((T9ItemView) findViewById(R.id.t9Item11)).setPadding(0,
                                                        0,
                                                        getResources().getDimensionPixelOffset(R.dimen.t9_item11_padding),
                                                        0);
  }

  @OnClick({R.id.t9Item1, R.id.t9Item2, R.id.t9Item3, R.id.t9Item4, R.id.t9Item5,
            R.id.t9Item6, R.id.t9Item7, R.id.t9Item8, R.id.t9Item9, R.id.t9Item10,
            R.id.t9Item11, R.id.t9Item12})
  public void onKeyItemClicked(View view) {
    // The label is read from the key's keyTV child at tap time, so a key reports whatever text it
    // currently shows rather than its id.
    TextView keyTV = ((TextView) view.findViewById(R.id.keyTV));
    if (keyboardListener != null) {
      keyboardListener.onKeyPressed(KeyboardType.T9, "" + keyTV.getText());
    }
  }

  /**
   * Returning true even without a listener consumes the long press, so the key's tap handler does
   * not also fire.
   */
  @OnLongClick({R.id.t9Item1, R.id.t9Item2, R.id.t9Item3, R.id.t9Item4, R.id.t9Item5,
                R.id.t9Item6, R.id.t9Item7, R.id.t9Item8, R.id.t9Item9})
  public boolean onKeyItemLongClicked(View view) {
    TextView keyTV = ((TextView) view.findViewById(R.id.keyTV));
    if (keyboardListener != null) {
      keyboardListener.onKeyLongPressed(KeyboardType.T9, "" + keyTV.getText());
    }
    return true;
  }

  /**
   * Keys 10 to 12 have their own long-press handlers that ignore the label and send a fixed
   * request.
   */
  @OnLongClick(R.id.t9Item10)
  public boolean onSwitchItemLongClicked() {
    if (keyboardListener != null) {
      keyboardListener.onSwitchKeyboard(KeyboardType.T26);
    }
    return true;
  }

  @OnLongClick(R.id.t9Item11)
  public boolean onSettingItemLongClicked() {
    if (keyboardListener != null) {
      keyboardListener.onSettingsRequested(KeyboardType.T9);
    }
    return true;
  }

  @OnLongClick(R.id.t9Item12)
  public boolean onPasteItemLongClicked() {
    if (keyboardListener != null) {
      keyboardListener.onPasteRequested(KeyboardType.T9);
    }
    return true;
  }

  /**
   * May be called at any time; passing null silences every key again.
   */
  public void setT9KeyboardListener(KeyboardListener listener) {
    this.keyboardListener = listener;
  }
}
