/*
 * Collects a PIN one digit at a time and shows progress as a row of six dots, for entering,
 * confirming and error states. appendInput fills the next dot and, once six digits arrive, passes
 * the code to the registered PwdInputListener. resetPoints clears the input and hides trailing
 * dots beyond the expected length; appendInput reveals them again at the fifth and sixth digits.
 * The error methods paint every dot with the error icon, shake the row and reset once the
 * animation ends.
 */
package com.elrolix.secret.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.anim.AnimationEndListener;

import java.util.List;

public class CreatePWDView extends LinearLayout {
    private static final int PIN_LENGTH = 6;
    private static final int MIN_PIN_LENGTH = 4;
    private Unbinder mUnbinder;

    public interface PwdInputListener {
        void onInputComplete(String pwd);
    }
    private PwdInputListener mListener;
    @BindViews({R.id.pointIV1, R.id.pointIV2, R.id.pointIV3, R.id.pointIV4, R.id.pointIV5, R.id.pointIV6})
    List<ImageView> mPointIVList;
    @BindView(R.id.pointRootView)
    View mPointRootView;
    @BindView(R.id.titleTV)
    TextView mTitleTV;
    @BindView(R.id.inputInfoTV)
    TextView mInfoTV;
    /**
     * Digits typed so far; every reset empties it.
     */
    private String mInputCode = "";
    private String mConfirmCode = null;
    /**
     * Title restored by every reset. setTitle updates it so that resets keep a custom title.
     */
    private int mTitleRes = R.string.create_pin_long_tip;

    public CreatePWDView(Context context) {
        this(context, null);
    }

    public CreatePWDView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.create_pwd_view, this);
        // Binding here makes the dot list and text views usable straight after construction.
        ButterKnife.bind(this);
    }

    public void appendInput(String code) {
        // Further input is ignored once six characters are held.
        if (!TextUtils.isEmpty(mInputCode) && mInputCode.length() >= PIN_LENGTH) {
            return;
        }
        mInputCode = mInputCode + code;
        // The dot index is the new length minus one, so with one-character codes the fourth digit
        // fills the fourth dot.
        mPointIVList.get(mInputCode.length() - 1).setImageResource(R.drawable.ic_point_select);
        // The fifth and sixth dots may have been hidden by resetPoints(4). Each is shown when its
        // digit arrives, and the dot before it gets the default right margin as spacing.
        if (mInputCode.length() == PIN_LENGTH - 1) {
            mPointIVList.get(mInputCode.length() - 1).setVisibility(VISIBLE);
            View rightView = mPointIVList.get(mInputCode.length() - 2);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightView.getLayoutParams();
            lp.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.default_margin);
            rightView.setLayoutParams(lp);
        }
        if (mInputCode.length() == PIN_LENGTH) {
            mPointIVList.get(mInputCode.length() - 1).setVisibility(VISIBLE);
            View rightView = mPointIVList.get(mInputCode.length() - 2);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightView.getLayoutParams();
            lp.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.default_margin);
            rightView.setLayoutParams(lp);
            // The listener fires only at exactly six digits, so a shorter PIN must be read through
            // getInputCode.
            if (mListener != null) {
                mListener.onInputComplete(mInputCode);
            }
        }
    }

    public String getInputCode() {
        return mInputCode;
    }

    public void showConfirmInput(String pin) {
        // Shows one dot per character of the first PIN, for example four dots for "1234". The
        // title is set afterwards because resetPoints restores mTitleRes.
        resetPoints(pin.length());
        mTitleTV.setText(R.string.confirm_your_pin);
    }

    public void clearInput() {
        // Resets to the four-dot minimum layout.
        resetPoints(MIN_PIN_LENGTH);
    }

    public void showPinMismatch() {
        mInfoTV.setText(R.string.pin_not_match_error);
        startShakeAnimation(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                resetPoints(MIN_PIN_LENGTH);
            }
        }, R.drawable.ic_point_select_error);
    }

    public void showLengthError() {
        mInfoTV.setText(R.string.pin_length_error);
        startShakeAnimation(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                resetPoints(MIN_PIN_LENGTH);
            }
        }, R.drawable.ic_point_select_error);
    }

    private void resetPoints(int pwdLength) {
        mTitleTV.setText(mTitleRes);
        mInfoTV.setText(R.string.pwd_tip);
        // Hides dots from the end. For pwdLength 4, i = 0 and 1 hide indexes 5 and 4. Dots below
        // pwdLength are not made visible here.
        for (int i = 0; i < PIN_LENGTH - pwdLength; i++) {
            mPointIVList.get(PIN_LENGTH - i - 1).setVisibility(GONE);
        }
        for (ImageView img : mPointIVList) {
            img.setImageResource(R.drawable.ic_point_unselect);
        }
        mInputCode = "";
        mConfirmCode = "";
    }

    private void startShakeAnimation(final  Animation.AnimationListener listener, int drawableId) {
        for (ImageView img : mPointIVList) {
            img.setImageResource(drawableId);
        }
        // Moves the row 10 px left and back, two cycles per 120 ms run, repeated 5 times in
        // reverse mode. The six runs last about 720 ms before the listener resets the dots.
        TranslateAnimation offsetAnimation = new TranslateAnimation(0, -10, 0, 0);
        offsetAnimation.setInterpolator(new CycleInterpolator(2));
        offsetAnimation.setDuration(120);
        offsetAnimation.setRepeatCount(5);
        offsetAnimation.setRepeatMode(Animation.REVERSE);
        offsetAnimation.setAnimationListener(listener);
        mPointRootView.startAnimation(offsetAnimation);
    }

    public void setTitle(int resId) {
        mTitleRes = resId;
        mTitleTV.setText(resId);
    }

    public void setInfo(int resId) {
        mInfoTV.setText(resId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding again after inflation keeps the Unbinder so the bindings can be released on
        // detach.
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Clearing mUnbinder tells onAttachedToWindow to bind again. Until then, the bound
            // fields are null.
            mUnbinder = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mUnbinder == null) {
            // Rebinds when the view returns to a window after a detach.
            mUnbinder = ButterKnife.bind(this);
        }
    }

    public void setCreatePWDListener(PwdInputListener listener) {
        mListener = listener;
    }
}
