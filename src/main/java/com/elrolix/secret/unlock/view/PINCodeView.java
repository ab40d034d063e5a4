/*
 * Collects a 4- to 6-digit PIN from ten digit buttons and shows it as a row of dots. Digit taps
 * append to the pin string, update the dots and the delete and apply buttons, and report each
 * change through onPasswordChanged. The apply button reports the finished PIN through
 * onPasswordEntered. Delete, reset and both error animations all end in clearInput, which empties
 * the string and returns the dots, buttons and clickability to the four-dot starting state.
 * ButterKnife binds the views in onFinishInflate, so every method that touches them needs that
 * call to have happened first.
 */
package com.elrolix.secret.unlock.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elrolix.secret.common.anim.AnimationEndListener;
import com.elrolix.secret.common.anim.AnimatorEndListener;
import com.elrolix.secret.unlock.PasswordListener;
import com.elrolix.secret.unlock.R;

import java.util.List;

/**
 * PIN码视图
 */
public class PINCodeView extends LinearLayout {
    private static final int MIN_PIN_LENGTH = 4;
    private static final int MAX_PIN_LENGTH = 6;

    @BindViews(
            {R.id.digit0TV, R.id.digit1TV, R.id.digit2TV, R.id.digit3TV, R.id.digit4TV,
                    R.id.digit5TV, R.id.digit6TV, R.id.digit7TV, R.id.digit8TV, R.id.digit9TV}
    )
    List<TextView> mDigitTVList;

    @BindView(R.id.deleteIV)
    ImageView mDeleteIV;

    @BindView(R.id.applyIV)
    ImageView mApplyIV;

    /**
     * Six dots; indices 4 and 5 are the fifth and sixth, hidden by clearInput and shown as the PIN
     * grows past four digits.
     */
    @BindViews(
            {R.id.codePoint1IV, R.id.codePoint2IV, R.id.codePoint3IV, R.id.codePoint4IV,
                    R.id.codePoint5IV, R.id.codePoint6IV})
    List<ImageView> mPointIVList;

    @BindView(R.id.pointRootView)
    View mPointRootView;

    @BindView(R.id.errorMsgTV)
    TextView mErrorTV;

    private Unbinder unbinder;
    private PasswordListener passwordListener;

    /**
     * Never null; holds only the digit texts appended so far, at most MAX_PIN_LENGTH characters.
     */
    private String pin = "";

    public PINCodeView(Context context) {
        this(context, null);
    }

    public PINCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lock_pin_view, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bound fields are set only here, and the inflater calls this once this view has been
        // inflated from XML.
        unbinder = ButterKnife.bind(this);
    }

    @OnClick({R.id.digit0TV, R.id.digit1TV, R.id.digit2TV, R.id.digit3TV,
            R.id.digit4TV, R.id.digit5TV, R.id.digit6TV, R.id.digit7TV,
            R.id.digit8TV, R.id.digit9TV}
    )
    public void onDigitClick(View view) {
        // Taps at six digits are ignored, and the digit buttons are also made unclickable at that
        // point. The appended digit is the button's own text, so the layout's labels decide what
        // goes into the PIN.
        if (TextUtils.isEmpty(pin) || pin.length() < MAX_PIN_LENGTH) {
            if (!(view instanceof TextView)) {
                return;
            }

            pin += ((TextView) view).getText();
        } else {
            return;
        }

        if (pin.length() > 0) {
            // clearInput hides these buttons through the image alpha rather than the view alpha,
            // so each fade-in restores the image alpha to 255 when it ends.
            mDeleteIV.animate().alpha(1).setListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mDeleteIV.setImageAlpha(255);
                }
            }).start();
        }

        // Apply appears only once four digits exist, which is the minimum onConfirmClick accepts.
        if (pin.length() == MIN_PIN_LENGTH) {
            mApplyIV.animate().alpha(1).setListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mApplyIV.setImageAlpha(255);
                }
            }).start();
        }

        // At five digits the fifth dot becomes visible and the fourth gets a default_margin gap on
        // its right; the sixth digit does the same for the sixth and fifth dots.
        if (pin.length() == MIN_PIN_LENGTH + 1) {
            mPointIVList.get(pin.length() - 1).setVisibility(View.VISIBLE);

            View pointView = mPointIVList.get(pin.length() - 2);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) pointView.getLayoutParams();
            layoutParams.rightMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.default_margin);
            pointView.setLayoutParams(layoutParams);
        }

        if (pin.length() == MAX_PIN_LENGTH) {
            mPointIVList.get(pin.length() - 1).setVisibility(View.VISIBLE);

            View pointView = mPointIVList.get(pin.length() - 2);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) pointView.getLayoutParams();
            layoutParams.rightMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.default_margin);
            pointView.setLayoutParams(layoutParams);

            for (TextView digitTV : mDigitTVList) {
                digitTV.setClickable(false);
            }
        }

        // Example: after the third digit, dot index 2 turns selected.
        mPointIVList.get(pin.length() - 1).setImageResource(R.drawable.ic_point_select);

        if (passwordListener != null) {
            passwordListener.onPasswordChanged(pin);
        }
    }

    @OnClick(R.id.deleteIV)
    public void onDeleteClick(View view) {
        // Delete clears the whole entry, not just one digit.
        if (pin.length() == 0) {
            return;
        }

        clearInput();
    }

    public void clearInput() {
        pin = "";

        mApplyIV.setImageAlpha(0);
        mDeleteIV.setImageAlpha(0);

        // Back to four visible dots; the fifth and sixth go to GONE, so they take no space in the
        // row.
        mPointIVList.get(5).setVisibility(GONE);
        mPointIVList.get(4).setVisibility(GONE);

        for (ImageView pointIV : mPointIVList) {
            pointIV.setImageResource(R.drawable.ic_point_unselect);
        }

        for (TextView digitTV : mDigitTVList) {
            digitTV.setClickable(true);
        }
    }

    public void reset() {
        clearInput();
    }

    /**
     * Marks every dot with the error image, shakes the row and clears the entry when the shake
     * ends, about 200 ms later.
     */
    public void showErrorShake() {
        playShakeWithImage(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                clearInput();
            }
        }, R.drawable.ic_point_select_error);
    }

    @OnClick(R.id.apply_btn)
    public void onConfirmClick(View view) {
        // Entries shorter than four digits are dropped silently and left in place.
        if (pin.length() < MIN_PIN_LENGTH) {
            return;
        }

        if (passwordListener != null) {
            passwordListener.onPasswordEntered(pin);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The views are not unbound here: the lock window is removed the moment the right digit
        // is typed, while the fade and shake callbacks above still run and use them.
    }

    public void setPasswordListener(PasswordListener listener) {
        this.passwordListener = listener;
    }

    /**
     * Swaps every button background, apply and delete included, for a transparent drawable;
     * showDigitBackgrounds puts lock_pin_digit_bg back.
     */
    public void hideDigitBackgrounds() {
        for (TextView tv : mDigitTVList) {
            tv.setBackgroundResource(R.drawable.transparent);
        }

        mApplyIV.setBackgroundResource(R.drawable.transparent);
        mDeleteIV.setBackgroundResource(R.drawable.transparent);
    }

    public void showDigitBackgrounds() {
        for (TextView tv : mDigitTVList) {
            tv.setBackgroundResource(R.drawable.lock_pin_digit_bg);
        }
        mApplyIV.setBackgroundResource(R.drawable.lock_pin_digit_bg);
        mDeleteIV.setBackgroundResource(R.drawable.lock_pin_digit_bg);
    }

    public void showErrorAndReset() {
        // The backgrounds are hidden and the dots shaken; then the dot row is hidden while the
        // error text fades in over 800 ms and out over another 800 ms. Finally the backgrounds and
        // input are restored and the row fades back in over 100 ms.
        hideDigitBackgrounds();
        playShakeWithImage(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mPointRootView.setVisibility(View.GONE);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mErrorTV, "alpha", 0, 1);
                alpha.setDuration(800);
                alpha.setInterpolator(new DecelerateInterpolator());
                alpha.setRepeatCount(1);
                alpha.setRepeatMode(ValueAnimator.REVERSE);
                alpha.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showDigitBackgrounds();
                        mPointRootView.setVisibility(View.VISIBLE);
                        mPointRootView.setAlpha(0);
                        mPointRootView.animate().setDuration(100).alpha(1).start();
                        clearInput();
                    }
                });
                alpha.start();
            }
        }, R.drawable.ic_point_select);
    }

    /**
     * Shakes the row up to 10 px either side of its place: CycleInterpolator(2) gives two swings
     * in each 100 ms pass, and one reversed repeat makes 200 ms in all, after which the listener's
     * onAnimationEnd runs.
     */
    private void playShakeWithImage(Animation.AnimationListener listener, int resId) {
        for (ImageView pointIV : mPointIVList) {
            pointIV.setImageResource(resId);
        }

        TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(2));
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(listener);

        mPointRootView.startAnimation(animation);
    }
}
