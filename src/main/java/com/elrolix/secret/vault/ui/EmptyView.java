/*
 * Placeholder for an empty list, made of a title, description, image, optional learn-more link and
 * progress bar, all inflated from one layout. While attached, it listens for four face-related
 * broadcast actions and, depending on ViewMode, swaps texts and shows or hides the link and
 * progress bar. FACE mode reacts to the download-complete and scan-completed actions, SELF mode
 * reacts to login-face-changed and self-scan-completed, and NORMAL, the default, reacts to none.
 */
package com.elrolix.secret.vault.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.log.Logger;

/**
 * EmptyView监听人脸扫描和人脸数据下载的广播, 并更新状态显示.
 */

public class EmptyView extends LinearLayout {

  private TextView mTitleView;
  private TextView mDescriptionView;
  private TextView mLearnMoreView;
  private ImageView mHolderImageView;
  private ProgressBar mProgressBar;
  /**
   * Defaults to NORMAL, so the broadcast handlers change nothing until setViewMode is called.
   */
  private ViewMode mViewMode = ViewMode.NORMAL;
  private FaceStatusReceiver mReceiver;


  public EmptyView(Context context) {
    this(context, null);
  }

  public EmptyView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Inflates into this LinearLayout itself, so the ids below are found among its new children.
    LayoutInflater.from(context).inflate(R.layout.al_empty_view, this);
    mTitleView = (TextView) findViewById(R.id.titleTV);
    mDescriptionView = (TextView) findViewById(R.id.descriptionTV);
    mLearnMoreView = (TextView) findViewById(R.id.learnMoreTV);
    mHolderImageView = (ImageView) findViewById(R.id.emptyHolderIV);
    mProgressBar = (ProgressBar) findViewById(R.id.scanProgressBar);
  }

  /**
   * 设置响应的广播. FACE响应人脸下载完成和人脸扫描完成, SELF响应登录人脸变化和自身人脸扫描完成, NORMAL不响应.
   */
  public void setViewMode(ViewMode viewMode) {
    mViewMode = viewMode;
  }

  public void setTitle(int resId) {
    mTitleView.setText(resId);
  }

  public void setDescription(int resId) {
    mDescriptionView.setText(resId);
  }

  public void setHolderImage(int resId) {
    mHolderImageView.setImageResource(resId);
  }

  public void setLearnMoreAction(int resId, OnClickListener listener) {
    // The link is shown only once an action is set.
    mLearnMoreView.setVisibility(View.VISIBLE);
    mLearnMoreView.setText(resId);
    mLearnMoreView.setOnClickListener(listener);
  }

  /**
   * 人脸数据下载完成.
   */

  private void onFaceDownloadComplete() {
    // The condition holds only in FACE mode: it sets the scanning texts, disables the link and
    // shows the progress bar.
    if(mViewMode != ViewMode.NORMAL && mViewMode != ViewMode.SELF) {
      mLearnMoreView.setText(R.string.no_data_face_scan);
      mDescriptionView.setText(R.string.no_data_people_description_1);
      mLearnMoreView.setEnabled(false);
      mProgressBar.setVisibility(VISIBLE);
    }
  }

  /**
   * FACE mode only: hides the link and the progress bar.
   */
  private void onFaceScanCompleted() {
    if(mViewMode != ViewMode.NORMAL && mViewMode != ViewMode.SELF) {
      mLearnMoreView.setVisibility(GONE);
      mProgressBar.setVisibility(GONE);
    }
  }

  private class FaceStatusReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      // Each known action maps to one handler; any other action is only logged.
      if("com.elrolix.secret.action.face.download.complete".equals(intent.getAction())) {
        onFaceDownloadComplete();
      } else if("com.elrolix.secret.action.face.scan.completed".equals(intent.getAction())) {
        onFaceScanCompleted();
      } else if("com.elrolix.secret.action.login.face.changed".equals(intent.getAction())) {
        onLoginFaceChanged();
      } else if("com.elrolix.secret.action.self.face.scan.completed".equals(intent.getAction())) {
        onSelfFaceScanCompleted();
      }
      Logger.debug("[EmptyView]Receive action:" + intent.getAction());
    }
  }

  private void onLoginFaceChanged() {
    // SELF mode only: same link and progress state as the FACE download handler, but the
    // description stays as it is.
    if(mViewMode != ViewMode.NORMAL && mViewMode != ViewMode.FACE) {
      mLearnMoreView.setText(R.string.no_data_face_scan);
      mLearnMoreView.setEnabled(false);
      mProgressBar.setVisibility(View.VISIBLE);
    }
  }

  private void onSelfFaceScanCompleted() {
    // SELF mode only: sets the description and hides the link and the progress bar.
    if(mViewMode != ViewMode.NORMAL && mViewMode != ViewMode.FACE) {
      mDescriptionView.setText(R.string.no_data_people_description_1);
      mLearnMoreView.setVisibility(GONE);
      mProgressBar.setVisibility(GONE);
    }
  }

  /**
   * Chooses which broadcasts the view reacts to; the handlers check it on every broadcast.
   */
  public enum ViewMode {
    NORMAL,
    FACE,
    SELF
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The same receiver is registered twice. Download-complete and login-face-changed come through
    // LocalBroadcastManager within the process, while the two scan-completed actions come as
    // context broadcasts with the DEFAULT category. Broadcasts sent while the view is detached are
    // not seen.
    mReceiver = new FaceStatusReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.elrolix.secret.action.face.download.complete");
    intentFilter.addAction("com.elrolix.secret.action.login.face.changed");
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.elrolix.secret.action.face.scan.completed");
    filter.addAction("com.elrolix.secret.action.self.face.scan.completed");
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    getContext().registerReceiver(mReceiver, filter);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Unregisters from both sources used in onAttachedToWindow; clearing mReceiver makes a
    // repeated detach skip this.
    if(mReceiver != null) {
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
      getContext().unregisterReceiver(mReceiver);
      mReceiver = null;
    }
  }
}
