/*
 * Lets a user who forgot the password prove ownership by entering album names, then either reports
 * failure or restarts password setup. Each entered name becomes an AlbumView inserted into
 * mContainerView and is recorded in albumNames; deleting a view drops the name once no view still
 * shows it. On continue, a snapshot of the names is looked up off the main thread with
 * AlbumDao.getMaxLevelByNames. A result of -1 shows an error dialog; any other value opens the
 * component from FakeLauncherManager.getCurrentComponent() in first-set-password mode with that
 * level, then closes this screen. Both outcomes return to the main thread before touching the UI.
 */
package com.elrolix.secret.main;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.FakeLauncherManager;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.dialog.AlbumNameDialog;
import com.elrolix.secret.widget.AlbumView;

import java.util.HashSet;
import java.util.Set;

public class EmergencyRetrievePWDActivity extends ToolbarActivity {

    @BindView(R.id.nextBut)
    TextView mActionTV;
    @BindView(R.id.albumRootView)
    ViewGroup mContainerView;

    /**
     * Holds each distinct name currently shown. Adding the same name twice creates two views but
     * only one entry here.
     */
    private Set<String> albumNames = new HashSet<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_to_reset_password_activity);
        setToolbarTitleRes(R.string.forget_password);

        // Logged in onCreate, so it fires again whenever the activity is recreated.
        EventLogger.logEvent(
                getResources().getString(
                        R.string.flurry_account_111_enter_emergency_retrieve_password));
    }

    @OnClick(R.id.inputAlbumItem)
    public void showAlbumInputDialog(View v) {
        AlbumNameDialog.showNameDialog(this, R.string.input_album_name, new AlbumNameDialog.OnNameListener() {
            @Override
            public void onNameEntered(String name) {
                addAlbumView(name);
            }
        });
    }

    @OnClick(R.id.nextBut)
    public void onResetPINCodeClicked(View v) {
        // Copied on the main thread so the background task reads a fixed snapshot, unaffected by
        // adds or deletes made while the lookup runs.
        final Set<String> names = new HashSet<>(albumNames);
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the SafeExecutor thread, so any UI work below must be posted back to the
                // main thread.
                final int albumLevel = AlbumDao.getMaxLevelByNames(EmergencyRetrievePWDActivity.this,
                        names);
                if (albumLevel == -1) {
                    showErrorDialog();
                } else {
                    // Starting an activity and calling finish are posted to the main thread
                    // because this code runs on the background thread.
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            startResetPasswordActivity(albumLevel);
                        }
                    });
                }
            }
        });
    }

    private void showErrorDialog() {
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Built inside the posted runnable because showErrorDialog is called from the
                // background lookup.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        EmergencyRetrievePWDActivity.this);
                builder.setTitle(R.string.dlg_title_error);
                builder.setMessage(R.string.reset_try_again);
                builder.setPositiveButton(android.R.string.ok, null);

                // The dialog must be shown first, because adjustLineSpacing receives the dialog
                // that show returns.
                DialogUtils.adjustLineSpacing(builder.show());
            }
        });
    }

    private void startResetPasswordActivity(int albumLevel) {
        // The level reaches the target only through the "key_account_level" extra, so that key
        // must match what the target reads.
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName(this, FakeLauncherManager.getCurrentComponent()));
        intent.putExtra(IntentConstants.KEY_INPUT_MODE, IntentConstants.MODE_FIRST_SET_PASSWORD);
        intent.putExtra("key_account_level", albumLevel);
        this.startActivity(intent);
        // Finishing removes this screen, so Back from password setup does not return here.
        finish();

        EventLogger.logEvent(
                getResources().getString(R.string.flurry_account_113_pass_emergency_to_reset));
    }

    private void addAlbumView(String albumName) {
        AlbumView albumView = new AlbumView(this, albumName);
        // Inserting at childCount - 1 keeps the last child, the input item, at the end. With only
        // that item (count 1) the album goes to index 0, and the next one goes to index 1.
        mContainerView.addView(albumView, mContainerView.getChildCount() - 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        albumView.setOnDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((AlbumView) v).getAlbumName();
                mContainerView.removeView(v);
                // The same name may be shown by several views, so the remaining children are
                // scanned. If "Trip" was added twice, deleting one view leaves the other and keeps
                // "Trip" in albumNames.
                boolean stillShown = false;
                for (int i = 0; i < mContainerView.getChildCount(); i++) {
                    View child = mContainerView.getChildAt(i);
                    if (child instanceof AlbumView
                            && TextUtils.equals(name, ((AlbumView) child).getAlbumName())) {
                        stillShown = true;
                    }
                }
                if (!stillShown) {
                    albumNames.remove(name);
                }
                updateNextButtonState();
            }
        });
        // A duplicate name leaves the set unchanged, but the button state is still refreshed
        // because a view was added.
        albumNames.add(albumName);
        updateNextButtonState();
    }

    private void updateNextButtonState() {
        // The last child is the input item, so any further child is an entered album
        mActionTV.setEnabled(mContainerView.getChildCount() > 1);
    }
}
