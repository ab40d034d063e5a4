/*
 * Dial pad input area: it shows either the typed number or a tip, owns a T9 or T26 keyboard loaded
 * lazily from view stubs, and drives calling, deleting, pasting and showing or hiding the
 * keyboard. Key presses, long presses, paste and keyboard switches arrive through the
 * KeyboardListener callbacks, and each edit is rebuilt from the text in mInputNumTV and reported
 * to the InputChangeListener when one is set. A DialInterceptListener, when set, is asked first
 * and can swallow a key, delete, call or keyboard toggle. The chosen keyboard type is kept in
 * preferences, so the next DialView built starts with it.
 */
package com.elrolix.secret.dial.view;

import static com.elrolix.secret.dial.view.KeyboardListener.KeyboardType.T26;
import static com.elrolix.secret.dial.view.KeyboardListener.KeyboardType.T9;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.notify.ClipboardHelper;
import com.elrolix.secret.dial.notify.ContactActions;
import com.elrolix.secret.dial.notify.ViewUtils;
import com.elrolix.secret.dial.ui.DialSettingActivity;

/**
 * <p>
 * 界面实现功能:
 * <ul>
 *      <li>输入号码</li>
 *      <li>拨号按钮</li>
 *      <li>删除按钮</li>
 *      <li>键盘隐藏显示按钮</li>
 * </ul>
 * </p>
 */

public class DialView extends LinearLayout implements KeyboardListener {

    /**
     * Receives the whole current input after each change, with an empty string whenever the input
     * is reset or replaced by a tip.
     */
    public interface InputChangeListener {
        // 输入变化
        void onInputChanged(KeyboardType type, String input);
    }

    /**
     * Each method returns true to consume the action, in which case DialView does nothing more for
     * it.
     */
    public interface DialInterceptListener {
        // 按键拦截
        boolean interceptKey(KeyboardType type, String key);

        // 拦截删除
        boolean interceptDelete();

        // 拦截拨号
        boolean interceptCall();

        // 拦截拨号盘显示/隐藏
        boolean interceptHide();
    }

    /**
     * Preference key holding true for T9 and false for T26; a missing value counts as T9.
     */
    private static final String t9KeyboardModeKey = "is_t9_keyboard_mode";

    @BindView(R.id.t9KeyboardViewStub)
    protected ViewStub mT9KeyboardViewStub;

    @BindView(R.id.t26KeyboardViewStub)
    protected ViewStub mT26KeyboardViewStub;

    @BindView(R.id.keyboardContainer)
    protected ViewGroup mKeyboardContainer;

    @BindView(R.id.inputTipTV)
    protected TextView mInputTipTV;

    @BindView(R.id.inputNumTV)
    protected TextView mInputNumTV;

    @BindView(R.id.pickDownIV)
    protected ImageView mPickDownIV;

    private T9KeyboardView t9KeyboardView;
    private T26KeyboardView t26KeyboardView;
    private InputChangeListener inputChangeListener;
    private DialInterceptListener interceptListener;

    /**
     * Type passed to the input listener on every change; it follows the last setKeyboardMode call.
     */
    private KeyboardType keyboardMode = T9;

    public DialView(Context context) {
        this(context, null);
    }

    public DialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dial_view, this);
        ButterKnife.bind(this);

        // Runs after binding because inflateKeyboard reads the bound view stubs.
        setKeyboardMode(getDefaultKeyboardMode());
    }

    private void setKeyboardMode(KeyboardType keyboardMode) {
        this.keyboardMode = keyboardMode;
        // 根据键盘类型加载键盘
        inflateKeyboard(this.keyboardMode);
    }

    private void inflateKeyboard(KeyboardType keyboardMode) {
        // 加载九宫格键盘
        if (keyboardMode == T9 && !mT9KeyboardViewStub.isShown()) {
            mT9KeyboardViewStub.setVisibility(VISIBLE);
            // The keyboard is found by its own id after inflation and registered so its key events
            // come back to this view.
            t9KeyboardView = (T9KeyboardView) findViewById(R.id.t9KeyboardView);
            t9KeyboardView.setT9KeyboardListener(this);
        }

        // 加载26键盘
        if (keyboardMode == T26 && !mT26KeyboardViewStub.isShown()) {
            mT26KeyboardViewStub.setVisibility(VISIBLE);
            t26KeyboardView = (T26KeyboardView) findViewById(R.id.t26KeyboardView);
            t26KeyboardView.setT26KeyboardListener(this);
        }
    }

    /**
     * 拨号盘键盘切换
     */
    @Override
    public void onSwitchKeyboard(KeyboardType currentKeyboardType) {
        setKeyboardMode(currentKeyboardType);
        t9KeyboardView.setVisibility(currentKeyboardType == T9 ? VISIBLE : GONE);
        t26KeyboardView.setVisibility(currentKeyboardType == T26 ? VISIBLE : GONE);
        // Switching clears the input, so a number typed on one keyboard is not carried to the
        // other, and the listener is told the input is now empty.
        resetInput();
        Preferences.putBoolean(t9KeyboardModeKey, currentKeyboardType == T9);
    }

    /**
     * 拨号盘剪贴版点击
     */
    @Override
    public void onPasteRequested(KeyboardType currentKeyboardType) {
        String text = ClipboardHelper.getInstance(getContext()).getPrimaryPlainText();
        Logger.debug("clipboard text:[" + text + "]");
        // An empty clipboard adds nothing; otherwise the stripped text is appended as a single key
        // press, so it passes through vibration and the key intercept like a typed key.
        if (!TextUtils.isEmpty(text)) {
            // Only what can be dialled is kept, so "Tel: +86 010-1234" gives "+860101234".
            String phone = text.replaceAll("[^0-9+*#]", "");
            onKeyPressed(keyboardMode, phone);
        }
    }

    /**
     * 拨号盘设置
     */
    @Override
    public void onSettingsRequested(KeyboardType currentKeyboardType) {
        Intent intent = new Intent(getContext(), DialSettingActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * 拨号盘键盘点击
     */
    @Override
    public void onKeyPressed(KeyboardType currentKeyboardType, String key) {
        vibrateKeyPress();
        // Vibration happens before the intercept check, so even a consumed key vibrates.
        if (interceptListener != null && interceptListener.interceptKey(currentKeyboardType, key)) {
            return;
        }
        mInputNumTV.setVisibility(VISIBLE);
        mInputTipTV.setVisibility(GONE);

        // The shown text is the only store of the input, so a key is appended to it directly; for
        // example "12" plus key "3" gives "123".
        String inputNum = getCurrentInputText() + key;
        mInputNumTV.setText(inputNum);
        if (inputChangeListener != null) {
            inputChangeListener.onInputChanged(keyboardMode, inputNum);
        }
    }

    /**
     * 拨号盘键盘点长击
     */
    @Override
    public void onKeyLongPressed(KeyboardType currentKeyboardType, String key) {

        // Long-pressing 1 types a plus sign through onKeyPressed; long presses on other keys do
        // nothing.
        if ("1".equals(key)) {
            onKeyPressed(currentKeyboardType, "+");
            return;
        }

    }

    @OnClick(R.id.dialIV)
    public void onCallClicked() {
        vibrateKeyPress();
        if (interceptListener != null && interceptListener.interceptCall()) {
            return;
        }
        String phone = getCurrentInputText();
        // An empty input places no call.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        ContactActions.callPhone(getContext(), phone);
    }

    @OnClick(R.id.pickDownIV)
    public void onHideOrShowKeyboardClicked() {
        toggleKeyboard();
    }

    @OnClick(R.id.contentLL)
    public void onInputContentClicked() {
        toggleKeyboard();
    }

    @OnClick(R.id.deleteIV)
    public void onDeleteClicked() {
        vibrateKeyPress();
        if (interceptListener != null && interceptListener.interceptDelete()) {
            return;
        }
        String inputNum = getCurrentInputText();
        // One character is removed while more than one remains, e.g. "123" becomes "12"; deleting
        // the last character goes through resetInput instead, which also brings back the tip and
        // the keyboard.
        if (inputNum.length() > 1) {
            mInputNumTV.setText(inputNum.substring(0, inputNum.length() - 1));

            if (inputChangeListener != null) {
                inputChangeListener.onInputChanged(keyboardMode, getCurrentInputText());
            }
        } else {
            resetInput();
        }
    }

    @OnLongClick(R.id.deleteIV)
    public boolean onDeleteLongClicked() {
        vibrateKeyPress();
        // 重置输入
        resetInput();
        // Returning true consumes the long press so the plain click handler does not also run for
        // it.
        return true;
    }


    public String getCurrentInputText() {
        CharSequence textSequence = mInputNumTV.getText();
        // Never returns null: a null text becomes an empty string, and any other CharSequence is
        // turned into a String by concatenation.
        return textSequence == null ? "" : textSequence + "";
    }

    public void setTipText(String tip) {
        mInputTipTV.setVisibility(VISIBLE);
        mInputNumTV.setText("");
        mInputNumTV.setVisibility(GONE);

        mInputTipTV.setText(tip);

        if (inputChangeListener != null) {
            inputChangeListener.onInputChanged(keyboardMode, "");
        }
    }

    public void clearInput() {
        resetInput();
    }

    /**
     * 重置输入
     */
    private void resetInput() {
        mInputNumTV.setVisibility(GONE);
        mInputTipTV.setVisibility(VISIBLE);

        mInputNumTV.setText("");
        // Resetting also opens the keyboard if it is hidden, unless the intercept listener blocks
        // toggling.
        if (!isKeyboardShown()) {
            toggleKeyboard();
        }
        if (inputChangeListener != null) {
            inputChangeListener.onInputChanged(keyboardMode, "");
        }
    }

    /**
     * 展示或隐藏软键盘
     */
    private void toggleKeyboard() {

        if (interceptListener != null && interceptListener.interceptHide()) {
            return;
        }

        // The arrow is turned 180 degrees while the keyboard is collapsed and back to 0 when it is
        // expanded.
        if (isKeyboardShown()) {
            ViewUtils.collapse(mKeyboardContainer);
            mPickDownIV.setRotation(180);
        } else {
            ViewUtils.expand(mKeyboardContainer);
            mPickDownIV.setRotation(0);
        }
    }

    public void showKeyboard() {

        // Unlike toggleKeyboard, this only ever expands, so calling it while the keyboard is
        // already shown changes nothing.
        if (interceptListener != null && interceptListener.interceptHide()) {
            return;
        }

        if (!isKeyboardShown()) {
            ViewUtils.expand(mKeyboardContainer);
            mPickDownIV.setRotation(0);
        }
    }

    private KeyboardType getDefaultKeyboardMode() {
        boolean t9 = Preferences.getBoolean(t9KeyboardModeKey, true);
        return t9 ? T9 : T26;
    }

    private boolean isKeyboardShown() {
        // Shown means the container and all its ancestors are visible and attached, as
        // View.isShown reports.
        return mKeyboardContainer.isShown();
    }

    public void setInputChangeListener(InputChangeListener inputChangeListener) {
        this.inputChangeListener = inputChangeListener;
    }

    public void setDialInterceptListener(DialInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    private void vibrateKeyPress() {
        // Vibration stays on unless the preference under this string key has been set to false.
        String vibrateKey = getContext().getString(R.string.nt_dial_key_vibrate_enable);
        boolean enable = Preferences.getBoolean(vibrateKey, true);
        if (!enable) {
            return;
        }
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 100 ms and then vibrates for 1 ms; -1 means it plays once without
        // repeating.
        vibrator.vibrate(new long[]{100, 1}, -1);
    }

}
