/*
 * Shows the hidden-app guide screen: the start button opens AppSelectActivity, closes this screen
 * and then stores false under KEY_SHOULD_SHOW_HIDDEN_GUIDE, while the back icon only closes it.
 * AppHiddenGuideActivity_ViewBinding connects both click handlers.
 */
package com.elrolix.secret.app.hidden.ui;

import com.elrolix.secret.calculator.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.ui.ToolbarActivity;

public class AppHiddenGuideActivity extends ToolbarActivity {

  /**
   * Public so other screens can read the same preference key; this class only ever writes false to
   * it.
   */
  public static final String KEY_SHOULD_SHOW_HIDDEN_GUIDE = "key_should_show_hidden_guide";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alh_hidden_guide_activity);
  }

  @OnClick(R.id.nextBut)
  @SuppressWarnings("unused")
  public void onStartClicked(View view) {
    navigateToAppSelect();
    Preferences.putBoolean(KEY_SHOULD_SHOW_HIDDEN_GUIDE, false);
  }

  private void navigateToAppSelect() {
    Intent intent = new Intent(this, AppSelectActivity.class);
    startActivity(intent);
    // Finishing takes the guide off the back stack, so pressing back on the selection screen does
    // not return here.
    finish();
  }

  @Override
  protected boolean restartAfterCrash() {
    return false;
  }

  @OnClick(R.id.backIV)
  @SuppressWarnings("unused")
  public void onBackClicked(View view) {
    finish();
  }
}
