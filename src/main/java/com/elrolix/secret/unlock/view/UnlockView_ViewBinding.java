/*
 * Fills the @BindView fields of UnlockView from a source view by resource id and clears them again
 * on unbind. Each lookup throws an exception if the id is absent or the view has the wrong type,
 * and the message names the field. Only the eleven stub and widget fields are handled here;
 * UnlockView finds the views inflated later from the stubs itself.
 */
package com.elrolix.secret.unlock.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.unlock.R;

public class UnlockView_ViewBinding implements Unbinder {
  private UnlockView target;

  @UiThread
  public UnlockView_ViewBinding(UnlockView target) {
    // The view itself serves as the root that is searched for every id.
    this(target, target);
  }

  @UiThread
  public UnlockView_ViewBinding(UnlockView target, View source) {
    this.target = target;

    target.mPatternCodeViewStub = Utils.findRequiredViewAsType(source, R.id.pattern_view_stub, "field 'mPatternCodeViewStub'", ViewStub.class);
    target.mPinCodeViewStub = Utils.findRequiredViewAsType(source, R.id.pin_view_stub, "field 'mPinCodeViewStub'", ViewStub.class);
    target.mFingerCodeViewStub = Utils.findRequiredViewAsType(source, R.id.finger_view_stub, "field 'mFingerCodeViewStub'", ViewStub.class);
    target.mFaceCodeViewStub = Utils.findRequiredViewAsType(source, R.id.face_view_stub, "field 'mFaceCodeViewStub'", ViewStub.class);
    target.mAutoCaptureCamera2ViewStub = Utils.findRequiredViewAsType(source, R.id.camera_view_stub, "field 'mAutoCaptureCamera2ViewStub'", ViewStub.class);
    target.mErrorTV = Utils.findRequiredViewAsType(source, R.id.errorInfoTV, "field 'mErrorTV'", TextView.class);
    target.mCountDownProgressbar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mCountDownProgressbar'", CountDownProgressbar.class);
    // Fields declared as plain View use findRequiredView, so no type cast is checked for them.
    target.mCountDownRootView = Utils.findRequiredView(source, R.id.countDownRootView, "field 'mCountDownRootView'");
    target.mAppIconIV = Utils.findRequiredViewAsType(source, R.id.applicationIconIV, "field 'mAppIconIV'", ImageView.class);
    target.mTipInfoTV = Utils.findRequiredViewAsType(source, R.id.tipInfoTV, "field 'mTipInfoTV'", TextView.class);
    target.mTopIconView = Utils.findRequiredView(source, R.id.top_view, "field 'mTopIconView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockView target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field goes back to null, in the same order as it was assigned.
    target.mPatternCodeViewStub = null;
    target.mPinCodeViewStub = null;
    target.mFingerCodeViewStub = null;
    target.mFaceCodeViewStub = null;
    target.mAutoCaptureCamera2ViewStub = null;
    target.mErrorTV = null;
    target.mCountDownProgressbar = null;
    target.mCountDownRootView = null;
    target.mAppIconIV = null;
    target.mTipInfoTV = null;
    target.mTopIconView = null;
  }
}
