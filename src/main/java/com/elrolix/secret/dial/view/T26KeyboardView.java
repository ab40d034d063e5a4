/*
 * Builds a full-letter keyboard in code as four stacked rows: digits, then three letter rows, with
 * the last letter row flanked by a '*' key and a '#' key. Every key forwards taps to the
 * KeyboardListener set through setT26KeyboardListener, tagged T26, and does nothing while none is
 * set. Only the two flanking keys react to long presses: '*' asks to switch to the T9 layout and
 * '#' asks for paste.
 */
package com.elrolix.secret.dial.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.view.KeyboardListener.KeyboardType;

public class T26KeyboardView extends LinearLayout{

  private LayoutInflater layoutInflater;
  private KeyboardListener keyboardListener;

  public T26KeyboardView(Context context) {
    this(context, null);
  }

  @SuppressLint("ResourceAsColor")
  public T26KeyboardView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    layoutInflater = LayoutInflater.from(context);
    // Vertical orientation stacks the rows; each row is a LinearLayout left in its default
    // horizontal orientation.
    setOrientation(VERTICAL);
    setBackgroundColor(getResources().getColor(android.R.color.white));

    addView(createRow(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"}));
    addView(createRow(new String[]{"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"}));

    // This row has nine keys instead of ten; the third_line_margin on both sides narrows it so its
    // keys sit inset between those of the rows above.
    LinearLayout thirdRaw = createRow(new String[]{"A", "S", "D", "F", "G", "H", "J", "K", "L"});
    LayoutParams thirdRawParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    thirdRawParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.third_line_margin);
    thirdRawParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.third_line_margin);
    addView(thirdRaw, thirdRawParams);

    // The fourth row nests the seven-letter row between two wrap_content special keys; the letters
    // get weight 1, so they take all the width that '*' and '#' leave.
    LinearLayout fourthRaw = new LinearLayout(getContext());
    fourthRaw.addView(createSpecialKeyView("*", getContext().getString(R.string.nine_key)), new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                                                        LayoutParams.WRAP_CONTENT));
    LinearLayout fourthKeyRaw = createRow(new String[]{"Z", "X", "C", "V", "B", "N", "M"});
    LayoutParams phoneLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    phoneLayoutParams.weight = 1;
    fourthRaw.addView(fourthKeyRaw, phoneLayoutParams);
    addView(fourthRaw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    // Appended after the letter row, so '#' lands at the right end even though the row was already
    // added to this view.
    fourthRaw.addView(createSpecialKeyView("#", getContext().getString(R.string.action_paste)),
                      new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  /**
   * Each key gets weight 1 with a wrap_content width, so leftover row width is split equally; ten
   * keys of equal content each end up with about a tenth of the row.
   */
  private LinearLayout createRow(String[] keys) {
    LinearLayout rowContainer = new LinearLayout(getContext());
    for (View view : createViews(keys)) {
      LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                   LayoutParams.WRAP_CONTENT);
      layoutParams.weight = 1;
      rowContainer.addView(view, layoutParams);
    }
    return rowContainer;
  }

  private View[] createViews(String[] keys) {
    View[] views = new View[keys.length];
    for (int i = 0; i < keys.length; i++) {
      views[i] = createKeyView(keys[i]);
    }
    return views;
  }

  private View createKeyView(final String key) {
    // Inflating with a null parent drops the layout root's own layout params, which is why
    // createRow supplies wrap_content params with a weight for each key.
    View convertView = layoutInflater.inflate(R.layout.t26_item_view, null);
    TextView keyTV = (TextView) convertView.findViewById(R.id.keyTV);
    keyTV.setText(key);
    keyTV.setTag("" + key);
    // The listener sits on the inner TextView rather than on the inflated root, and the closure
    // captures the key string, so the callback sends exactly the label shown.
    keyTV.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (keyboardListener != null) {
          keyboardListener.onKeyPressed(KeyboardType.T26, key);
        }
      }
    });
    return convertView;
  }

  private View createSpecialKeyView(final String key, String displayContent) {
    View convertView = layoutInflater.inflate(R.layout.t26_special_item_view, null);
    TextView keyTV = (TextView) convertView.findViewById(R.id.keyTV);
    TextView keyTipTV = (TextView) convertView.findViewById(R.id.keyTipTV);
    keyTV.setText(key);
    keyTipTV.setText(displayContent);
    convertView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (keyboardListener != null) {
          keyboardListener.onKeyPressed(KeyboardType.T26, key);
        }
      }
    });
    // Returning true consumes the long press so the click listener does not also fire; returning
    // false when no listener is set lets the press fall through to the click path, which also
    // checks for a listener.
    convertView.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        if (keyboardListener == null) {
          return false;
        }
        if ("*".equals(key)) {
          keyboardListener.onSwitchKeyboard(KeyboardType.T9);
        } else if ("#".equals(key)) {
          keyboardListener.onPasteRequested(KeyboardType.T26);
        } else {
          keyboardListener.onKeyLongPressed(KeyboardType.T26, key);
        }
        return true;
      }
    });
    return convertView;
  }

  public void setT26KeyboardListener(KeyboardListener listener) {
    keyboardListener = listener;
  }

}
