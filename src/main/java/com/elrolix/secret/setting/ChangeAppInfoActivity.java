/*
 * Lets the user swipe through the alternative launcher entries that FakeLauncherManager provides,
 * then switch the app's launcher component to the one shown. Each page view carries its FakeEntry
 * as a tag, and the adapter's getTagAt reads it back: the label is shown as the name, and the
 * class name is what gets applied. refreshPage keeps the name, the apply button and both arrows in
 * step with the selected page. Applying stores the new component name at once and toggles the
 * package components a second later.
 */
package com.elrolix.secret.setting;

import android.app.AlertDialog;
import com.elrolix.secret.common.utils.Toaster;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.FakeLauncherManager;
import com.elrolix.secret.setting.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChangeAppInfoActivity extends ToolbarActivity {

  @BindView(R.id.view_pager) protected ViewPager mViewPager;

  @BindView(R.id.appNameTV) protected TextView mAppNameTV;

  @BindView(R.id.applyBtn) protected TextView mActionTV;

  @BindView(R.id.leftIV) protected ImageView mLeftIV;

  @BindView(R.id.rightIV) protected ImageView mRightIV;

  /**
   * Built once in onCreate from createPageViews, so pager positions follow the order of
   * FakeLauncherManager.getFakeEntries and serve as entry indices.
   */
  private ViewPagerAdapter iconAdapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.change_app_icon_activity);
    setToolbarTitleRes(R.string.fake_app_title);

    iconAdapter = new ViewPagerAdapter(createPageViews());
    mViewPager.setAdapter(iconAdapter);
    // The page listener fires only on changes, so the first page's label and buttons are set by
    // hand here; the pager starts at page 0 whichever entry is current.
    refreshPage(0);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        refreshPage(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  /**
   * Asks for confirmation first; only the OK button reaches applyNewIcon, and cancel just closes
   * the dialog.
   */
  @OnClick(R.id.applyBtn) public void onActionClicked() {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.dlg_title_info);
    builder.setMessage(R.string.change_icon_cofirm_tip);
    builder.setNegativeButton(android.R.string.cancel, null);
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        applyNewIcon();
      }
    });
    AlertDialog alertDialog = builder.show();
    DialogUtils.adjustLineSpacing(alertDialog);
  }

  private void applyNewIcon() {
    EventLogger.logEvent(getString(R.string.flurry_app_109_change_app_icon));
    // Read before saveComponentName overwrites it, because the delayed task still needs the old
    // name to disable that component.
    final String curName = FakeLauncherManager.getCurrentComponent();
    FakeLauncherManager.FakeEntry newEntry = iconAdapter.getTagAt(mViewPager.getCurrentItem());
    final String newName = newEntry.className;
    // Stored before the delayed switch, so getCurrentIconIndex, which refreshPage uses, already
    // reports the new entry when the task runs.
    saveComponentName(newName);
    Toaster.makeText(this, getString(R.string.app_icon_changed_tip), 1000).show();
    // Swap the enabled launcher component after a short delay
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // The current page now matches the saved entry, so this refresh hides the apply button.
        refreshPage(mViewPager.getCurrentItem());
        Logger.debug("save current component name, name:" + newName);
        // The old component is disabled first, with DONT_KILL_APP; the new one is enabled last and
        // passes no flags.
        FakeLauncherManager.setComponentState(ChangeAppInfoActivity.this, curName, false,
            PackageManager.DONT_KILL_APP);
        FakeLauncherManager.setComponentState(ChangeAppInfoActivity.this, newName, true, 0);
      }
    }, 1000);
  }

  /**
   * One page per fake entry, in the order getFakeEntries returns them; each view's tag is what
   * getTagAt later returns for that position.
   */
  private List<View> createPageViews() {
    List<View> views = new ArrayList<>();
    for (FakeLauncherManager.FakeEntry entry : FakeLauncherManager.getFakeEntries()) {
      View view = createIconView(entry.icon);
      view.setTag(entry);
      views.add(view);
    }

    return views;
  }

  private View createIconView(int iconResId) {
    // Inflated with no parent; the finished view is handed to ViewPagerAdapter through the list.
    View view = getLayoutInflater().inflate(R.layout.app_icon_item, null);
    ImageView imageView = ((ImageView) view.findViewById(R.id.appIconIV));
    imageView.setImageResource(iconResId);
    return view;
  }

  private String getAppName(int index) {

    return iconAdapter.getTagAt(index).label;
  }

  private int getCurrentIconIndex() {
    return FakeLauncherManager.getCurrentEntryIndex();
  }

  private void saveComponentName(String newIconCompnentName) {
    FakeLauncherManager.setCurrentComponent(newIconCompnentName);
  }

  /**
   * Example with three entries on index 2: the left arrow shows, the right arrow is gone, and
   * apply is hidden only if 2 is the stored current entry index.
   */
  private void refreshPage(int index) {
    mAppNameTV.setText(getAppName(index));
    mActionTV.setVisibility(getCurrentIconIndex() == index ? View.GONE : View.VISIBLE);
    mLeftIV.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
    mRightIV.setVisibility(index == iconAdapter.getCount() - 1 ? View.GONE : View.VISIBLE);
  }

  @Override public boolean isSwipeBackEnabled() {
    return false;
  }
}
