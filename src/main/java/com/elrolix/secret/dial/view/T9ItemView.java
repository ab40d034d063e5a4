/*
 * A single phone-pad key. It inflates a key label and a tip label into itself, fills them from the
 * t9_key and t9_tip XML attributes, and draws both with the font bundled at font/keyboard.ttf.
 * setTipName lets the owning keyboard replace the tip later.
 */
package com.elrolix.secret.dial.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;

public class T9ItemView extends LinearLayout {

  TextView tipView;

  public T9ItemView(Context context) {
    this(context, null);
  }

  public T9ItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.t9_item_view, this);
    // An attribute left out of the XML reads back as null, which leaves that label empty. The
    // TypedArray is recycled once both strings are read.
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.t9ItemView);
    TextView keyTV = (TextView) findViewById(R.id.keyTV);
    keyTV.setText(attributes.getString(R.styleable.t9ItemView_t9_key));
    tipView = (TextView) findViewById(R.id.keyTipTV);
    tipView.setText(attributes.getString(R.styleable.t9ItemView_t9_tip));
    Typeface keyboardTypeface = getTypeface();
    keyTV.setTypeface(keyboardTypeface);
    tipView.setTypeface(keyboardTypeface);
    setGravity(Gravity.CENTER);
    attributes.recycle();
  }

  private Typeface getTypeface() {
    return Typeface.createFromAsset(getResources().getAssets(), "font/keyboard.ttf");
  }

  /**
   * Changes only the tip label; the key label keeps the text set from the XML attributes.
   */
  public void setTipName(String tipsName) {
    tipView.setText(tipsName);
  }
}
