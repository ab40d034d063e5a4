/*
 * Builds one settings row from XML attributes: an optional icon, a title, a description, a divider
 * line and a switch. With an item key the row is tied to a stored preference. A switch row
 * restores its checked state from Preferences, saves every change and forwards it to an optional
 * outside listener. A plain row shows the stored string as its description. A CheckInterceptor can
 * block toggling, both on row clicks and on direct touches of the switch. The view fields are
 * bound right after inflation, and every later step relies on them.
 */
package com.elrolix.secret.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;

import java.util.HashMap;
import java.util.Map;

public class SettingItemView extends LinearLayout {
    @BindView(R.id.itemIconIV)
    ImageView mItemIconIV;
    @BindView(R.id.itemTitleTV)
    TextView mItemTitleTV;
    @BindView(R.id.switchView)
    Switch mSwitchView;
    @BindView(R.id.descriptionTV)
    TextView mDescriptionTV;
    @BindView(R.id.line)
    View mLineView;

    /**
     * Outside listener, called only after the new state has been saved.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CheckInterceptor interceptor;

    private String itemKey;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as the parent and then binds the fields, because all of the
        // attribute handling below uses those views.
        LayoutInflater.from(context).inflate(R.layout.settiing_item_view, this);
        ButterKnife.bind(this);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.settingItemView);

        Drawable icon = arr.getDrawable(R.styleable.settingItemView_itemIcon);
        if (icon != null) {
            mItemIconIV.setImageDrawable(icon);
        } else {
            // Without an icon, the divider's side margins are set to zero.
            mItemIconIV.setVisibility(GONE);
            LinearLayout.LayoutParams lp = (LayoutParams) mLineView.getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            mLineView.setLayoutParams(lp);
        }

        int tintColor = arr.getColor(R.styleable.settingItemView_itemTintColor,
                getResources().getColor(R.color.colorIconTint));
        mItemIconIV.setImageTintList(ColorStateList.valueOf(tintColor));

        // A value of 0 means the attribute is absent, so the layout's own title colour stays. A
        // colour whose int value is 0 cannot be applied this way.
        int titleColor = arr.getColor(R.styleable.settingItemView_itemTitleColor, 0);
        if (titleColor != 0) {
            mItemTitleTV.setTextColor(ColorStateList.valueOf(titleColor));
        }

        String title = arr.getString(R.styleable.settingItemView_itemTitle);
        if (!TextUtils.isEmpty(title)) {
            mItemTitleTV.setText(title);
        }

        String description = arr.getString(R.styleable.settingItemView_itemDescription);
        if (!TextUtils.isEmpty(description)) {
            // Applied only when non-empty; otherwise the description view keeps the visibility it
            // has in the layout.
            setDescription(description);
        }

        boolean checkable = arr.getBoolean(R.styleable.settingItemView_itemCheckable, false);
        if (checkable) {
            mSwitchView.setVisibility(VISIBLE);
        }

        boolean hideLine = arr.getBoolean(R.styleable.settingItemView_itemHideLine, false);
        if (hideLine) {
            mLineView.setVisibility(GONE);
        }

        // Persistence is set up only with a non-empty key. Without one, the switch gets no
        // listener and the row gets no click listener here.
        itemKey = arr.getString(R.styleable.settingItemView_itemKey);
        if (!TextUtils.isEmpty(itemKey)) {
            if (checkable) {
                mSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        saveChecked(isChecked);
                        if (checkedChangeListener != null) {
                            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                        }
                    }
                });
                // The itemChecked attribute is only the default passed to Preferences.getBoolean.
                boolean isChecked = arr.getBoolean(R.styleable.settingItemView_itemChecked, false);
                boolean actualChecked = loadChecked(isChecked);
                mSwitchView.setChecked(actualChecked);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the interceptor claims the switch, it receives the click and nothing
                        // is toggled. Otherwise the toggle goes through the change listener above
                        // and is saved.
                        if (interceptor != null && interceptor.shouldIntercept(mSwitchView)) {
                            interceptor.onIntercepted(mSwitchView);
                        } else {
                            mSwitchView.setChecked(!mSwitchView.isChecked());
                        }
                    }
                });
            } else {
                String defaultValue = arr.getString(R.styleable.settingItemView_itemDefaultValue);
                String actualValue = loadString(defaultValue);
                // A description attribute takes priority over the stored string, which is shown
                // only when no description was given.
                if (!TextUtils.isEmpty(actualValue) && TextUtils.isEmpty(description)) {
                    setDescription(actualValue);
                }
            }
        }
        arr.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setCheckTouchListener(CheckInterceptor interceptor) {
        this.interceptor = interceptor;
        // Only the touch path is hooked here. Row clicks read the same interceptor field inside
        // the click listener set in the constructor.
        if (mSwitchView != null) {
            mSwitchView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (SettingItemView.this.interceptor != null && (v instanceof Switch)
                            && SettingItemView.this.interceptor.shouldIntercept((Switch) v)) {
                        // onIntercepted fires once per gesture, on the down event. Returning true
                        // for every event of the gesture keeps the switch from toggling.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            SettingItemView.this.interceptor.onIntercepted((Switch) v);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the switch's enabled state in step with the row's.
        mSwitchView.setEnabled(enabled);
    }

    public boolean isChecked() {
        if (mSwitchView == null) {
            return false;
        }
        return mSwitchView.isChecked();
    }

    public void setChecked(boolean checked) {
        if (mSwitchView == null) {
            return;
        }
        mSwitchView.setChecked(checked);
    }

    public void setDescription(CharSequence description) {
        mDescriptionTV.setVisibility(VISIBLE);
        mDescriptionTV.setText(description);
    }

    public String getDescription() {
        // String concatenation turns the displayed CharSequence into a String.
        return "" + mDescriptionTV.getText();
    }

    public void setItemTitle(String title) {
        mItemTitleTV.setText(title);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Without a key this returns false, whatever defaultValue is.
     */
    public boolean loadChecked(boolean defaultValue) {
        if (TextUtils.isEmpty(itemKey)) {
            return false;
        }
        return Preferences.getBoolean(itemKey, defaultValue);
    }

    public String loadString(String defaultValue) {
        if (TextUtils.isEmpty(itemKey)) {
            return "";
        }
        return Preferences.getString(itemKey, defaultValue);
    }

    /**
     * Does nothing without a key, so rows without a key never write preferences or log events.
     */
    public void saveChecked(boolean isChecked) {
        if (TextUtils.isEmpty(itemKey)) {
            return;
        }
        Preferences.putBoolean(itemKey, isChecked);
        // add analytics event if user enables a setting
        if (isChecked) {
            Map<String, String> map = new HashMap<>();
            map.put("item", itemKey);
            EventLogger.logEvent(getContext().getString(R.string.flurry_com_102_enable_setting_item), map);
        }
    }

    public void saveString(String value) {
        if (TextUtils.isEmpty(itemKey)) {
            return;
        }
        Preferences.putString(itemKey, value);
    }

    /**
     * shouldIntercept decides for a given switch whether a toggle is blocked; when it returns
     * true, onIntercepted is called instead of toggling.
     */
    public interface CheckInterceptor {
        boolean shouldIntercept(Switch switchView);

        void onIntercepted(Switch switchView);
    }
}
