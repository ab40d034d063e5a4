/*
 * Hosts the lock screen. The constructor picks face, fingerprint, pattern or PIN from stored
 * settings and inflates the matching view stub, whose widget reports back through the
 * PasswordListener methods here. Wrong entries update the persisted FailCounter, which drives
 * intruder photo capture, a red countdown lockout and the error fade. Every background color frame
 * goes to the DecorCallback, so frames are dropped until setUnlockDecorView has supplied one. A
 * correct code resets the counter and is passed on to the outer PasswordListener, together with an
 * analytics event.
 */
package com.elrolix.secret.unlock.view;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.common.anim.AnimatorEndListener;
import com.elrolix.secret.common.camera.AutoCaptureCamera2View;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.unlock.PasswordHelper;
import com.elrolix.secret.unlock.PasswordListener;
import com.elrolix.secret.unlock.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * a {@link PasswordListener} combined with the password views, which include:
 * PIN view {@link PINCodeView}
 * PATTERN view {@link PatternCodeView}
 * FINGER view {@link FingerCodeView}
 * FACE view {@link FaceCodeView}
 */

public class UnlockView extends LinearLayout implements PasswordListener{

    @BindView(R.id.pattern_view_stub)
    ViewStub mPatternCodeViewStub;
    PatternCodeView patternCodeView;

    @BindView(R.id.pin_view_stub)
    ViewStub mPinCodeViewStub;
    PINCodeView pinCodeView;

    @BindView(R.id.finger_view_stub)
    ViewStub mFingerCodeViewStub;
    FingerCodeView fingerCodeView;

    @BindView(R.id.face_view_stub)
    ViewStub mFaceCodeViewStub;
    FaceCodeView faceCodeView;

    @BindView(R.id.camera_view_stub)
    ViewStub mAutoCaptureCamera2ViewStub;
    AutoCaptureCamera2View autoCaptureCamera;

    @BindView(R.id.errorInfoTV)
    TextView mErrorTV;

    @BindView(R.id.progressBar)
    CountDownProgressbar mCountDownProgressbar;

    @BindView(R.id.countDownRootView)
    View mCountDownRootView;

    @BindView(R.id.applicationIconIV)
    ImageView mAppIconIV;

    @BindView(R.id.tipInfoTV)
    TextView mTipInfoTV;

    @BindView(R.id.top_view)
    View mTopIconView;

    /**
     * True from startCountDown until the progress bar reports zero remaining. onWindowFocusChanged
     * reads it to repaint the window red.
     */
    private boolean countDownActive;

    private PasswordListener passwordListener;

    private DecorCallback decorCallback;

    private UnlockType unlockType = UnlockType.UNLOCK_TYPE_NONE;

    /**
     * Package whose icon is shown and which is named in capture broadcasts. A null or empty value
     * means this app's own package.
     */
    private String targetPackageName;

    /**
     * Counts onAttemptFailed calls for this view only. Unlike FailCounter it is not persisted, and
     * no success resets it.
     */
    private int failCount = 0;
    /**
     * Which input method is active; it changes when falling back from face or fingerprint. The
     * label is the value analytics receives.
     */
    public enum UnlockType{
        UNLOCK_TYPE_NONE("NONE"),
        UNLOCK_TYPE_PIN("PIN"),
        UNLOCK_TPE_PATTERN("PATTERN"),
        UNLOCK_TYPE_FINGER("FINGER"),
        UNLOCK_TYPE_FACE("FACE");

        String label;

        UnlockType(String label) {
            this.label = label;
        }

        @Override
        public String toString() { return label; }
    }

    public UnlockView(Context context) {
        this(context, null);
    }

    public UnlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.unlock_view, this, true);
        ButterKnife.bind(this);

        // Priority is face, then fingerprint, then the stored lock type. PIN is the default for
        // any lock type other than "Pattern".
        boolean isFingerUnlock = Preferences.getBoolean(context.getString(R.string.nt_key_finger_unlock),false);
        if(PasswordHelper.isFaceLockEnabled(getContext()))
            unlockType = UnlockType.UNLOCK_TYPE_FACE;
        else if (isFingerUnlock)
            unlockType = UnlockType.UNLOCK_TYPE_FINGER;
        else if ("Pattern".equals(PasswordHelper.getLockType(getContext())))
            unlockType = UnlockType.UNLOCK_TPE_PATTERN;
        else
            unlockType = UnlockType.UNLOCK_TYPE_PIN;

        // Inflating the chosen stub is queued on the view's message queue, so it happens after
        // construction returns rather than inside it. UNLOCK_TYPE_NONE is never assigned above, so
        // one branch always runs.
        post(new Runnable() {
            @Override
            public void run() {
                switch (unlockType){
                    case UNLOCK_TYPE_PIN:
                        showPinView();
                        break;
                    case UNLOCK_TPE_PATTERN:
                        showPatternView();
                        break;
                    case UNLOCK_TYPE_FINGER:
                        showFingerView();
                        break;
                    case UNLOCK_TYPE_FACE:
                        showFaceView();
                        break;
                }
            }
        });
    }

    /**
     * Stores the callback and shows the target app's icon, leaving the icon unchanged if the
     * package is not found. It resumes the lockout countdown if the stored count is already three
     * or more, then may start the intruder camera.
     */
    public void setUnlockDecorView(DecorCallback callback){
        this.decorCallback = callback;
        try {
            String ownPackage = getTargetPackageName();
            final PackageManager pm = getContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ownPackage, 0);
            Drawable applicationIcon = ai.loadIcon(pm);
            mAppIconIV.setImageDrawable(applicationIcon);
        } catch (PackageManager.NameNotFoundException ignored) {}

        if (FailCounter.isLockedOut(getContext())){
            startCountDown();
        }
        setupAutoCapture();
    }

    /**
     * Inflates the capture camera at most once per view, and never in face mode. It needs
     * canAutoCapture and a stored count of three or more. A second failure calls this but finds
     * the count at 2 and does nothing; the third failure creates the camera.
     */
    private void setupAutoCapture(){
        if (unlockType == UnlockType.UNLOCK_TYPE_FACE)
            return;

        if (autoCaptureCamera != null)
            return;

        if(canAutoCapture(getContext()) && FailCounter.isCaptureThresholdReached(getContext())) {
            mAutoCaptureCamera2ViewStub.setVisibility(VISIBLE);
            autoCaptureCamera = (AutoCaptureCamera2View) findViewById(R.id.camera_view);
            autoCaptureCamera.setCaptureProcessor(new AutoCaptureCamera2View.CaptureProcessor() {
                @Override
                public String getCapturePath() {
                    // Each capture gets a new file under the intruder photo directory, named by
                    // the current epoch milliseconds with no extension.
                    final String intruderPicturePath = StoragePaths.getIntruderPhotoDir(getContext()) + File.separator + System.currentTimeMillis();
                    return intruderPicturePath;
                }

                @Override
                public void onCaptured(File file) {
                    // Only an existing file is announced. The broadcast carries the target package
                    // and the photo's absolute path.
                    if (file != null && file.exists()) {
                        Logger.debug("Auto capture intruder photo");
                        Intent intent = new Intent();
                        intent.setAction(AppConstants.breakInAction);
                        // Targeted at this app, so the manifest receiver gets it on Android 8+.
                        intent.setPackage(getContext().getPackageName());
                        intent.putExtra(AppConstants.keyPackageName, getTargetPackageName());
                        intent.putExtra(AppConstants.keyCapturePath, file.getAbsolutePath());
                        getContext().sendBroadcast(intent);
                    }
                }
            });
        }
    }

    public void setTargetPackageName(String targetPackageName){
        this.targetPackageName = targetPackageName;
    }

    private String getTargetPackageName(){
        return TextUtils.isEmpty(targetPackageName) ? getContext().getPackageName() : targetPackageName;
    }

    private void showPatternView(){
        // Making a ViewStub visible inflates its layout. The inflated widget is then found by its
        // own id and wired to this listener.
        mPatternCodeViewStub.setVisibility(VISIBLE);
        patternCodeView = (PatternCodeView) findViewById(R.id.pattern_view);
        patternCodeView.setPasswordListener(this);
        mTipInfoTV.setText(R.string.draw_pattern_code);
        mTopIconView.setVisibility(VISIBLE);
        mTipInfoTV.setAlpha(1f);
    }

    private void showPinView(){
        mPinCodeViewStub.setVisibility(VISIBLE);
        pinCodeView = (PINCodeView) findViewById(R.id.pin_view);
        pinCodeView.setPasswordListener(this);
        // PIN mode hides the tip text, while pattern mode shows the draw hint.
        mTipInfoTV.setAlpha(0f);
        mTopIconView.setVisibility(VISIBLE);
    }

    private void showFingerView(){
        mFingerCodeViewStub.setVisibility(VISIBLE);
        fingerCodeView = (FingerCodeView) findViewById(R.id.finger_view);
        mTopIconView.setVisibility(VISIBLE);
        fingerCodeView.setPasswordListener(this);
        // Tapping the fingerprint view gives up on the sensor and switches to pattern or PIN.
        fingerCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFallbackView();
            }
        });
    }

    private void showFaceView(){
        mFaceCodeViewStub.setVisibility(VISIBLE);
        faceCodeView = (FaceCodeView) findViewById(R.id.face_view);
        // Recognition unlocks with an empty password string. onUnlocked leaves face mode the same
        // way as tapping the action text.
        faceCodeView.setOnFaceUnlockListener(new FaceCodeView.FaceUnlockListener() {
            @Override
            public void onFaceRecognized() {
                notifyUnlockSuccess("");
                Logger.debug("unlock by face");
            }

            @Override
            public void onUnlocked() {
                resetFromFace();
                Logger.error("Cant use face to unlock");
            }
        });
        final TextView actionTV = (TextView) faceCodeView.findViewById(R.id.patternActionTV);
        // The action text fades in over one second, and tapping it switches away from face mode.
        actionTV.animate().setDuration(1000).alpha(1f).start();
        actionTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFromFace();
            }
        });
    }

    @Override
    public void onPasswordEntered(String code) {
        // patterns shorter than 8 are ignored
        if (unlockType == UnlockType.UNLOCK_TPE_PATTERN && code.length() < 8)
            return;

        // The third argument is true only in fingerprint mode. A match clears the persisted count
        // before success is reported.
        boolean match = PasswordHelper.checkPassword(getContext(), code, unlockType == UnlockType.UNLOCK_TYPE_FINGER);
        if (match){
            FailCounter.resetFailCount(getContext());
            notifyUnlockSuccess(code);
        }else{
            // recordFailedAttempt is true from the second failure on, and setupAutoCapture itself
            // still checks the threshold of three.
            if (FailCounter.recordFailedAttempt(getContext()))
                setupAutoCapture();

            // The lockout check waits for the full error animation. At three or more failures it
            // starts the countdown and then calls release on the camera, which the third failure
            // created earlier in this same call.
            playErrorAnimation(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (FailCounter.isLockedOut(getContext())) {
                        startCountDown();
                        releaseCamera();
                    }
                }
            });
        }
    }

    private void releaseCamera(){
        if (autoCaptureCamera != null)
            autoCaptureCamera.release();
    }

    @Override
    public void onAttemptFailed() {
        // show fallback view after 3 failed attempts
        failCount ++;
        playErrorAnimation(null);
        // The check runs 800 ms later, about one leg of the error fade. Every call from the third
        // on shows the fallback again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (failCount >= 3)
                    showFallbackView();
            }
        },800L );
    }

    private void resetFromFace(){
        //if enable finger,show finger unlock,if not enable finger show fallback
        if (Preferences.getBoolean(getContext().getString(R.string.nt_key_finger_unlock),false)) {
            showFingerView();
            unlockType = UnlockType.UNLOCK_TYPE_FINGER;
        } else {
            showFallbackView();
        }
        // Runs in both branches, so the face camera is disabled and its view leaves the layout
        // whichever mode comes next.
        if (faceCodeView != null){
            faceCodeView.disableCamera();
            faceCodeView.setVisibility(GONE);
        }
    }

    private void showFallbackView(){
        // The fallback follows the stored lock type: "Pattern" gives the pattern view and anything
        // else the PIN view.
        if ("Pattern".equals(PasswordHelper.getLockType(getContext()))) {
            showPatternView();
            unlockType = UnlockType.UNLOCK_TPE_PATTERN;
        }else{
            showPinView();
            unlockType = UnlockType.UNLOCK_TYPE_PIN;
        }

        if (fingerCodeView != null){
            // A fingerprint view, if one exists, fades to transparent and only then is removed, so
            // the switch is animated.
            fingerCodeView.animate().alpha(0).setListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fingerCodeView.setVisibility(GONE);
                }
            }).start();
        }
    }


    /**
     * Tints the decor red and shows the countdown for getLockoutDelay milliseconds (30000 at three
     * failures), then marks it active. The listener clears the flag once zero remains.
     */
    private void startCountDown(){
        if (decorCallback != null)
            decorCallback.setBackgroundColorRes(R.color.colorError);
        UnlockView.this.mCountDownRootView.setVisibility(VISIBLE);
        UnlockView.this.mCountDownProgressbar.setTimeMillis(FailCounter.getLockoutDelay(getContext()));
        UnlockView.this.mCountDownProgressbar.setProgressColor(getContext().getResources().getColor(R.color.colorProgress));
        UnlockView.this.mCountDownProgressbar.setOutLineColor(Color.TRANSPARENT);
        UnlockView.this.mCountDownProgressbar.setProgressListener(1,
                new CountDownProgressbar.ProgressListener() {
                    @Override
                    public void onProgress(int current, int remaining) {
                        if (remaining == 0) {
                            onCountDownFinished();
                            countDownActive = false;
                        }
                    }
                });
        mCountDownProgressbar.start();
        countDownActive = true;
    }

    // keeps the error background on the window while the countdown is active
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Applied again each time focus returns during a lockout, and only when the context is an
        // Activity.
        if(countDownActive && hasWindowFocus && getContext() instanceof Activity)
            ((Activity)getContext()).getWindow(). setBackgroundDrawableResource(R.color.colorError);
    }

    private void onCountDownFinished(){
        // PIN digit backgrounds are hidden while the window fades from the error color back to the
        // primary color over 800 ms. They are shown again when the fade ends.
        if (unlockType == UnlockType.UNLOCK_TYPE_PIN)
            pinCodeView.hideDigitBackgrounds();
        mCountDownRootView.setVisibility(GONE);
        ObjectAnimator anim = ObjectAnimator.ofInt(decorCallback,
                "setBackgroundDrawableResource", getResources().getColor(R.color.colorError),
                getResources().getColor(R.color.dracula_primary));
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(800L);
        anim.setEvaluator(new ArgbEvaluator());
        // ArgbEvaluator blends the two colors, and each frame is handed to the callback as a new
        // ColorDrawable. Frames are dropped when no callback is set.
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (decorCallback != null) {
                    int color = ((Integer) animation.getAnimatedValue()).intValue();
                    UnlockView.this.decorCallback.setBackgroundDrawable(new ColorDrawable(color));
                }
            }
        });
        anim.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (unlockType == UnlockType.UNLOCK_TYPE_PIN)
                    pinCodeView.showDigitBackgrounds();
            }
        });
        anim.start();
    }

    /**
     * Fades from the primary color to the error color and back. One repeat in REVERSE mode doubles
     * the run: 800 ms each way (1600 ms total), or 400 ms each way for fingerprint. The listener
     * therefore fires only after the return fade.
     */
    private void playErrorAnimation(Animator.AnimatorListener listener){
        ObjectAnimator anim = ObjectAnimator.ofInt(decorCallback,
                "setBackgroundDrawableResource", getResources().getColor(R.color.dracula_primary),
                getResources().getColor(R.color.colorError));
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(unlockType == UnlockType.UNLOCK_TYPE_FINGER ? 400 : 800L);
        anim.setRepeatCount(1);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setEvaluator(new ArgbEvaluator());
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (decorCallback != null) {
                    int color = ((Integer) animation.getAnimatedValue()).intValue();
                    UnlockView.this.decorCallback.setBackgroundDrawable(new ColorDrawable(color));
                }
            }
        });
        anim.start();

        // no vibration here for fingerprint failures
        if (unlockType != UnlockType.UNLOCK_TYPE_FINGER) {
            // Non-fingerprint failures get an 80 ms vibration alongside the color fade.
            Vibrator v = (Vibrator) getContext().getSystemService(android.content.Context.VIBRATOR_SERVICE);
            v.vibrate(80);
        }

        // PIN mode lets the PIN view show and clear the error itself. Other modes swap the tip for
        // the error text, which fades in and out with the same timing, and then the tip fades
        // back.
        if (unlockType == UnlockType.UNLOCK_TYPE_PIN){
            pinCodeView.showErrorAndReset();
        }else {
            mTipInfoTV.setAlpha(0f);
            mErrorTV.setText(getErrorMsg());
            ObjectAnimator animator = ObjectAnimator.ofFloat(mErrorTV, "alpha", 0f, 1f);
            animator.setDuration(unlockType == UnlockType.UNLOCK_TYPE_FINGER ? 400 : 800);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mTipInfoTV.animate().alpha(1f).start();
                }
            });
            animator.start();
        }
    }

    /**
     * Face and NONE have no message and get an empty string.
     */
    private String getErrorMsg(){
        switch (unlockType){
            case UNLOCK_TPE_PATTERN:
                return getContext().getString(R.string.incorrect_pattern);
            case UNLOCK_TYPE_PIN:
                return getContext().getString(R.string.incorrect_pin_code);
            case UNLOCK_TYPE_FINGER:
                return getContext().getString(R.string.incorrect_fingerprint_code);
            default:
                return "";
        }
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    @Override
    public void onPasswordChanged(String password) {
        // With no outer listener set, changes are ignored entirely, including the PIN check below.
        if(passwordListener == null)
            return;
        // for pin type lock screen, a matching code unlocks immediately
        if(unlockType == UnlockType.UNLOCK_TYPE_PIN){
            if( PasswordHelper.checkPassword(getContext(), password, false) ){
                FailCounter.resetFailCount(getContext());
                notifyUnlockSuccess(password);
                return;
            }
        }
        // Non-matching PIN input, and every change in other modes, is forwarded unchanged.
        passwordListener.onPasswordChanged(password);
    }

    /**
     * Success is reported through the outer listener's onPasswordEntered, then logged with the
     * mode label, for example "PIN" or "FACE".
     */
    private void notifyUnlockSuccess(String password){
        if(passwordListener != null) {
            passwordListener.onPasswordEntered(password);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("unlockType", unlockType.toString());

        EventLogger.logEvent(getResources().getString(R.string.flurry_unlock_100_unlock_success), map);
    }


    /**
     * Returns false while the breakin tip preference is true, which is its default. After that,
     * both storage and camera permissions are required.
     */
    public static boolean canAutoCapture(Context ctx){
        if (Preferences.getBoolean("key_show_breakin_tip", true)){
            return false;
        }
        return PermissionUtils.hasPermissions(
                ctx,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
    }

    /**
     * setBackgroundColorRes is called when the countdown starts. setBackgroundDrawable receives
     * every animated frame of the error and recovery fades.
     */
    public interface DecorCallback{
        void setBackgroundColorRes(int colorRes);

        void setBackgroundDrawable(Drawable drawable);
    }

}
