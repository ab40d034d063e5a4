/*
 * Runs the dialer screen around a dial keypad. Typed input either filters contacts or brings back
 * the call log. When the private-contact setting is on, a "#"-prefixed code that matches an
 * account password opens PrivateContactActivity. Once call-log and contact permissions are
 * granted, the activity registers with ContactManager and reloads data, and the load callbacks
 * refresh the call log and contact filter views. Those two views come from ViewStubs inflated once
 * after onCreate returns, and input changes and refreshes are ignored until they exist.
 */
package com.elrolix.secret.dial.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.Account;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.widget.GestureRecyclerViewForEmpty;
import com.elrolix.secret.dial.notify.ContactManager;
import com.elrolix.secret.dial.view.CallLogView;
import com.elrolix.secret.dial.view.ContactFilterView;
import com.elrolix.secret.dial.view.DialView;
import com.elrolix.secret.dial.view.KeyboardListener;

import java.util.List;

public class DialActivity extends ToolbarActivity implements GestureRecyclerViewForEmpty.FlingListener, ContactManager.ContactListener, DialView.DialInterceptListener, DialView.InputChangeListener {

    @BindView(R.id.containerView)
    protected ViewGroup mContainerView;

    @BindView(R.id.dialKeyboardView)
    protected DialView mDialView;

    @BindView(R.id.callLogViewStub)
    protected ViewStub mCallLogViewStub;

    @BindView(R.id.contactFilterViewStub)
    protected ViewStub mContactFilterViewStub;

    @BindView(R.id.guideView)
    protected ViewStub mGuideViewStub;

    @BindView(R.id.helpIV)
    protected ImageView mHelpIV;

    private ViewGroup guideRootContainer;
    private CallLogView callLogView;
    private ContactFilterView contactFilterView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dial_acitvity);

        ButterKnife.bind(this);

        mDialView.setInputChangeListener(this);

        requestPermissionsAndLoad();
        mDialView.setDialInterceptListener(this);
        // Posting defers inflating the stubs until after onCreate returns. A subclass that returns
        // true from hasInterceptedData skips this step and must call inflateViews itself for input
        // and load callbacks to take effect.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!hasInterceptedData()) {
                    inflateViews();
                } else {
                    Logger.debug("intercept init data");
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The guide stub inflates on the first such intent. A later one makes the already inflated
        // guide visible again, and its confirm button hides it.
        if (intent.getBooleanExtra("fromPrivateContact", false)) {
            mGuideViewStub.setVisibility(View.VISIBLE);
            guideRootContainer = (ViewGroup) findViewById(R.id.guide_root_content);
            findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideRootContainer.setVisibility(View.GONE);
                }
            });

            Logger.debug("start to set private contact");
        }
    }

    public void inflateViews() {
        inflateCallLogView();
        inflateContactFilterView();
    }

    /**
     * READ_CALL_LOG and READ_CONTACTS are requested together, and the listener registration and
     * reload happen only when both are granted.
     */
    private void requestPermissionsAndLoad() {
        PermissionUtils.requestPermissions(this, new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                ContactManager.getInstance().setListener(DialActivity.this);
                ContactManager.getInstance().reloadAll();
            }
        }, new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS});
    }

    @Override
    public void onContactsLoaded(int contactLoadedCount) {
        Logger.debug("load contacts complete, size: " + contactLoadedCount);
        // Loads can finish before the posted inflation runs; in that case the null check skips the
        // refresh.
        if (contactFilterView != null) {
            contactFilterView.refreshAdapter();
        }
    }

    @Override
    public void onGroupsLoaded(int groupCount, boolean full) {
        Logger.debug("load call log complete, size: " + groupCount);
        if (callLogView != null) {
            callLogView.loadCallLogs(full);
        }
    }

    @Override
    public void onDataUpdated() {
        Logger.debug("update third app flag complete");
        if (contactFilterView != null) {
            contactFilterView.refreshAdapter();
        }
    }

    @Override
    public void onInputChanged(KeyboardListener.KeyboardType deleteKeyLongPressed, String model) {
        // Until the posted inflation creates both views, typed input changes nothing on screen.
        if (callLogView == null || contactFilterView == null) {
            return;
        }

        // Only input longer than four characters that starts with "#" is tried as a code: "#1234"
        // is checked, "#123" is not. A match returns early, so the call log and filter keep their
        // state.
        if (model.length() > 4 && model.startsWith("#")) {
            if (matchesPrivateContact(model)) {
                Logger.debug("jump to private contact activity");
                return;
            }
        }

        String key = model;

        // Empty input shows the call log scrolled to the top. Any other input hides it and passes
        // the keyboard type and text to the contact filter.
        if (TextUtils.isEmpty(key)) {
            callLogView.setVisibility(View.VISIBLE);
            callLogView.scrollToTop();
        } else {
            callLogView.setVisibility(View.GONE);

            contactFilterView.searchContacts(deleteKeyLongPressed, key);
        }
    }

    public boolean isPrivateDialEnabled() {
        return false;
    }

    @Override
    public boolean interceptKey(KeyboardListener.KeyboardType keyboardType, String key) {
        return false;
    }

    @Override
    protected boolean restartAfterCrash() {
        return false;
    }

    private void inflateCallLogView() {
        if (callLogView != null) {
            return;
        }

        mCallLogViewStub.setVisibility(View.VISIBLE);
        callLogView = (CallLogView) findViewById(R.id.callLogView);
        callLogView.setGestureListener(this);
    }

    private void inflateContactFilterView() {
        if (contactFilterView != null) {
            return;
        }

        mContactFilterViewStub.setVisibility(View.VISIBLE);
        contactFilterView = (ContactFilterView) findViewById(R.id.contactFilterView);
        contactFilterView.setGestureListener(this);
    }

    private boolean matchesPrivateContact(String text) {
        // 先检查私密联系人设置是否开启
        boolean isSet = Preferences.getBoolean(
                getString(R.string.nt_dial_key_private_contact), false);
        if (!isSet) {
            return false;
        }

        // "#"之后的输入加密后与各账户的密码比对
        List<Account> accounts = AccountState.accounts;
        if (accounts != null) {
            for (Account account : accounts) {
                // The first matching account opens the private contacts and stops the loop. With a
                // null account list or no match, the input is treated as a normal dial string.
                String pwdStr = text.substring(1, text.length());
                String password = Account.encryptPassword(this,
                        pwdStr);
                if (password.equals(account.password)) {
                    openPrivateContacts();
                    return true;
                }
            }
        }

        return false;
    }

    private void openPrivateContacts() {
        Intent intent = new Intent(this, PrivateContactActivity.class);
        startActivity(intent);

        // After opening the private screen, the dial view shows the default tip text.
        showTip(getString(R.string.dial_default_tip));
    }

    @OnClick(R.id.helpIV)
    protected void onHelpItemClicked() {
        ServiceRegistry.getFeedback().show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setPackage limits the broadcast to this app's own package, so only its receivers get the
        // cancel-notification action.
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.cancel.notification");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void showTip(String tip) {
        mDialView.setTipText(tip);
    }

    public String getInputText() {
        return mDialView.getCurrentInputText();
    }

    /**
     * Empties the typed input and shows the keypad again.
     */
    public void clearDialInput() {
        mDialView.clearInput();
    }

    /**
     * Flinging either list brings the keypad back, because both stub views register this activity
     * as their gesture listener.
     */
    @Override
    public void onListFlung() {
        mDialView.showKeyboard();
    }

    /**
     * Returning true in a subclass stops the posted inflation in onCreate.
     */
    protected boolean hasInterceptedData() {
        return false;
    }

    @Override
    public boolean interceptDelete() {
        return false;
    }

    @Override
    public boolean interceptCall() {
        return false;
    }

    @Override
    public boolean interceptHide() {
        return false;
    }

    @Override
    protected boolean isInitStateRequired() {
        return true;
    }
}
