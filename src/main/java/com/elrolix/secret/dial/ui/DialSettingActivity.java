/*
 * Settings screen for the dial feature, with switches for a mark option and for private contacts
 * and a private income choice kept in Preferences. Turning either switch on is intercepted. The
 * mark switch flips only after RightChecker grants the ADVANCE right. The private contact switch
 * flips only after a confirmation dialog, which also opens the calculator and closes this screen.
 * The income item is enabled only while private contacts are on, and its description is the array
 * entry at the index returned by getIncomeType.
 */
package com.elrolix.secret.dial.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.analytics.EventLogger;

public class DialSettingActivity extends ToolbarActivity {

    /**
     * Intent extra key. When true, the private section stays visible even if private contacts are
     * already on.
     */
    public static final String EXTRA_SHOW_PRIVATE_SETTING = "show_private_setting";

    @BindView(R.id.markItem)
    protected SettingItemView mMarkSettingItem;

    @BindView(R.id.privateContactItem)
    protected SettingItemView mPrivateContactItem;

    @BindView(R.id.privateIncomeItem)
    protected SettingItemView mPrivateIncomeItem;

    /**
     * Container of the private settings, hidden or shown by the check further down in onCreate.
     */
    @BindView(R.id.privateVG)
    protected ViewGroup mPrivateVG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial_setting_activity);
        setToolbarTitleRes(R.string.dial_setting_title);
        // shouldIntercept is true only while the switch is off, so switching on goes through
        // verifyAndEnableMark instead of flipping at once. Switching off is not intercepted.
        mMarkSettingItem.setCheckTouchListener(new SettingItemView.CheckInterceptor() {
            @Override
            public boolean shouldIntercept(Switch aSwitch) {
                return !aSwitch.isChecked();
            }

            @Override
            public void onIntercepted(Switch aSwitch) {
                verifyAndEnableMark();
            }
        });
        // Same pattern as the mark item: switching private contacts on waits for the user to
        // confirm in confirmPrivateContact.
        mPrivateContactItem.setCheckTouchListener(new SettingItemView.CheckInterceptor() {
            @Override
            public boolean shouldIntercept(Switch aSwitch) {
                return !aSwitch.isChecked();
            }

            @Override
            public void onIntercepted(Switch aSwitch) {
                confirmPrivateContact();
            }
        });
        // Sets the starting enabled state from the switch's current state. The listener below
        // keeps the income item in step with later changes.
        mPrivateIncomeItem.setEnabled(mPrivateContactItem.isChecked());
        mPrivateContactItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPrivateIncomeItem.setEnabled(isChecked);
            }
        });

        Intent intent = getIntent();
        // Unless the caller (the private contacts screen) sets the extra to true, the private
        // section is hidden once private contacts are already on.
        if (!intent.getBooleanExtra(EXTRA_SHOW_PRIVATE_SETTING, false)) {
            // Example: opened without the extra while private contacts are on, the whole private
            // section is GONE; while they are off, it is VISIBLE.
            mPrivateVG.setVisibility(mPrivateContactItem.isChecked() ? View.GONE : View.VISIBLE);
        }

        // With no stored income type the index defaults to 0, so the first array entry is shown.
        mPrivateIncomeItem.setDescription(getIncomeTypeDescription());
    }

    @OnClick(2131493042)
    public void onPrivateIncomeItemClicked() {
        // The stored income type is a position in this array, so the order of the array entries
        // defines what each stored value means.
        String[] incomeProjects = getResources().getStringArray(R.array.private_income_type_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.private_income_type_title);
        // The stored index preselects an entry. Tapping an entry stores its position as the new
        // index, refreshes the description and closes the dialog in one step.
        builder.setSingleChoiceItems(incomeProjects, getIncomeType(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences.putInt(getString(R.string.nt_dial_key_income_type), which);
                        mPrivateIncomeItem.setDescription(getIncomeTypeDescription());
                        dialog.dismiss();
                    }
                });
        // show() creates and returns the dialog, so the spacing can be adjusted only after it is
        // shown.
        DialogUtils.adjustLineSpacing(builder.show());
    }

    private void verifyAndEnableMark() {
        // The switch is turned on only inside onGranted. If the right is not granted, the mark
        // switch stays off.
        RightChecker.checkOrPrompt(this, RightChecker.RightType.ADVANCE, new RightChecker.RightCallbackAdapter() {
            @Override
            public void onGranted() {
                mMarkSettingItem.setChecked(true);
            }
        });
    }

    /**
     * The positive button checks the switch, starts the calculator, finishes this screen and logs
     * the event, in that order. Cancel has no listener, so the dialog just closes and the switch
     * stays off.
     */
    private void confirmPrivateContact() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(R.string.private_contact_tip);
        builder.setPositiveButton(R.string.dial_private_action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPrivateContactItem.setChecked(true);
                openCalculator();
                finish();
                EventLogger.logEvent(getString(R.string.flurry_Dial_100_ENABLE_PRIVATE_CONTACT));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        DialogUtils.adjustLineSpacing(builder.show());
    }

    private void openCalculator() {
        // Starts the calculator through an implicit intent matched by action string. The DEFAULT
        // category is needed for startActivity to match it.
        Intent intent = new Intent();
        intent.putExtra("fromPrivateContact", true);
        intent.setAction("com.elrolix.secret.calculator.activities.CalculatorActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // CLEAR_TOP makes an existing calculator instance in the task come forward with the
        // activities above it cleared, instead of another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private String getIncomeTypeDescription() {
        int incomeItem = getIncomeType();
        // The stored index must lie inside the array. The dialog only ever stores positions taken
        // from this same array.
        return getResources().getStringArray(R.array.private_income_type_text)[incomeItem];
    }

    private int getIncomeType() {
        return Preferences.getInt(getString(R.string.nt_dial_key_income_type), 0);
    }

}
