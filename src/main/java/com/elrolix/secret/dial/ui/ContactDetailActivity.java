/*
 * Shows one contact: a header with name, avatar and a background picked from the number, one
 * action row per number, extra rows for linked chat ids, and the call log for all of the contact's
 * numbers. The contact comes from ContactRepository by the "contactID" extra, and its numbers are
 * a linked chain of ContactRecord objects walked through getNext. Blocking toggles a number both
 * in an in-memory set and in BlockedNumberStore. Call logs are queried on a background thread and
 * added as views on the main thread, and clearing them requires call log write permission.
 */
package com.elrolix.secret.dial.ui;

import android.Manifest;
import com.elrolix.secret.common.utils.Toaster;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.permission.PermissionCallback;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.ui.BaseActivity;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.dial.R;
import com.elrolix.secret.dial.data.BlockedNumberStore;
import com.elrolix.secret.dial.data.CallLogDao;
import com.elrolix.secret.dial.data.CallLogs;
import com.elrolix.secret.dial.data.ContactLookup;
import com.elrolix.secret.dial.model.ContactAvatarLoader;
import com.elrolix.secret.dial.model.ContactRecord;
import com.elrolix.secret.dial.util.ChatLauncher;
import com.elrolix.secret.dial.util.ContactEditLauncher;
import com.elrolix.secret.dial.util.ContactRepository;
import com.elrolix.secret.dial.util.PhoneActions;
import com.elrolix.secret.dial.view.CallLogItemView;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactDetailActivity extends BaseActivity {

    @BindView(com.elrolix.secret.calculator.R.string.alk_no_data_app_description)
    protected FloatingActionButton mEditFloatingActionBtn;
    @BindView(com.elrozo.virtual.R.string.choose_empty)
    protected TextView mBlockTV;
    @BindView(android.support.design.R.string.abc_action_bar_up_description)
    protected ViewGroup mActionContainer;
    @BindView(com.elrolix.secret.calculator.R.string.account_setting)
    protected ImageView mAvatarIV;
    @BindView(com.elrolix.secret.calculator.R.string.action_init_qq)
    protected ViewGroup mCallLogContainer;
    @BindView(com.elrolix.secret.calculator.R.string.add_files)
    protected CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(com.elrolix.secret.calculator.R.string.debug_info_device_id)
    protected Toolbar mToolbar;
    @BindView(com.elrolix.secret.calculator.R.string.app_plugin_wx_install_des)
    protected ImageView mIconBGIV;
    /**
     * Head of the contact's chain of records; each later record holds another number of the same
     * contact.
     */
    private ContactRecord contact;
    /**
     * Loaded once in onCreate and then changed locally, so the block label follows this set rather
     * than re-reading the store.
     */
    private Set<String> blockedNumbers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contact_detail_activity);
        ButterKnife.bind(this);
        this.blockedNumbers = BlockedNumberStore.getBlockedNumbers(this);
        // A missing extra gives -1, which is passed to the repository unchanged.
        long contactId = this.getIntent()
                .getLongExtra("contactID", -1L);
        this.contact = ContactRepository.getInstance().getContact(contactId);
        // When the lookup fails the activity finishes before any view setup, because every later
        // method reads contact.
        if (this.contact == null) {
            this.finish();
        } else {
            this.mToolbar.setNavigationIcon(com.elrolix.secret.common.R.drawable.ic_arrow_back_white_24dp);
            this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactDetailActivity.this.finish();
                }
            });
            this.buildActionItems();
            this.loadCallLogs();
            this.loadAvatar();
            this.updateBlockText();
            this.mCollapsingToolbarLayout.setTitle(this.contact.getName());
            // 0 is View.VISIBLE and 8 is View.GONE, so editing is offered only for a positive
            // contact id.
            this.mEditFloatingActionBtn.setVisibility(this.contact.getContactId() > 0L ? 0 : 8);
        }
    }

    @OnClick(2131492916)
    protected void onCallActionItemClicked() {
        PhoneActions.call(this, this.contact.getNumber());
    }

    @OnClick(2131493100)
    protected void onSendSMSActionItemClicked() {
        PhoneActions.sendSms(this, this.contact.getNumber());
    }

    @OnClick(2131492911)
    protected void onBlockActionItemClicked() {
        // Blocking is keyed by getBlockNumber, not getNumber, in both the toggle and
        // updateBlockText.
        String number = this.contact.getBlockNumber();
        // Toggles the state: a blocked number is removed from the set and the store; otherwise it
        // is added to the set and the whole contact is passed to the store.
        if (this.blockedNumbers.contains(number)) {
            this.blockedNumbers.remove(number);
            BlockedNumberStore.unblockNumber(this, number);
        } else {
            this.blockedNumbers.add(number);
            BlockedNumberStore.blockContact(this, this.contact);
        }

        this.updateBlockText();
    }

    @OnClick(2131492979)
    protected void onEditActionClicked() {
        ContactEditLauncher.edit(this, this.contact);
    }

    private void updateBlockText() {
        this.mBlockTV.setText(this.blockedNumbers.contains(this.contact.getBlockNumber()) ?
                R.string.action_blocked : R.string.action_block);
    }

    private void loadAvatar() {
        this.contact.loadAvatar(this, new ContactAvatarLoader.AvatarCallback() {
            @Override
            public void onAvatarLoaded(String number, byte[] iconBits) {
                // Null or empty bytes leave the avatar view as it was; if decoding returns null
                // the view is made visible but keeps its previous image.
                if (iconBits != null && iconBits.length != 0) {
                    ContactDetailActivity.this.mAvatarIV.setVisibility(0);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(iconBits, 0, iconBits.length);
                    if (bitmap != null) {
                        ContactDetailActivity.this.mAvatarIV
                                .setImageDrawable(new BitmapDrawable(bitmap));
                    }
                }
            }
        });
        // The background is set at once and does not wait for the avatar callback.
        this.mIconBGIV.setImageResource(getDialBackgroundRes(this.contact.getNumber()));
    }

    private void buildActionItems() {
        // Walks the whole chain from the head, adding one row per number with tap-to-call and an
        // SMS icon on the right.
        for (ContactRecord record = this.contact; record != null; record =
                record.getNext()) {
            SettingItemView itemView = new SettingItemView(this);
            itemView.setItemTitle(record.getNumber());
            itemView.setLeftIcon(R.drawable.detail_action_call);
            // The description line is added only when ContactLookup finds an entry for that
            // number.
            if (ContactLookup.find(this, record.getNumber()) != null) {
                itemView.setDescription(
                        PhoneActions.getNumberDescription(this, record.getNumber()));
            }
            this.mActionContainer.addView(itemView);
            // Copied to a final local so each row's listeners keep their own record rather than
            // the loop variable.
            final ContactRecord finalRecord = record;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneActions.call(ContactDetailActivity.this,
                            finalRecord.getNumber());
                }
            });
            itemView.setRightIcon(R.drawable.detail_action_sms,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneActions.sendSms(ContactDetailActivity.this, finalRecord.getNumber());
                        }
                    });
        }

        // Shown only when the package checked is installed and ChatLauncher reports it not yet
        // initialized; the row opens ThirdContactTipActivity with that package name as the
        // "packageName" extra.
        if (this.isWeChatAvailable(this)) {
            SettingItemView itemView = new SettingItemView(this, true);
            itemView.setItemTitle(this.getString(R.string.action_init_wx));
            itemView.setLeftIcon(R.drawable.ic_action_wx);
            this.mActionContainer.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ContactDetailActivity.this,
                            ThirdContactTipActivity.class);
                    intent.putExtra("packageName", "com.tencent.mm");
                    ContactDetailActivity.this.startActivity(intent);
                }
            });
        }

        // Same rule as the row above, for the second package name.
        if (this.isQQAvailable(this)) {
            SettingItemView itemView = new SettingItemView(this, true);
            itemView.setItemTitle(this.getString(R.string.action_init_qq));
            itemView.setLeftIcon(R.drawable.ic_action_qq);
            this.mActionContainer.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ContactDetailActivity.this,
                            ThirdContactTipActivity.class);
                    intent.putExtra("packageName", "com.tencent.mobileqq");
                    ContactDetailActivity.this.startActivity(intent);
                }
            });
        }

        // A positive id adds one row that opens ChatLauncher with the QQ_VOICE chat type.
        if (this.contact.getQqId() > 0L) {
            SettingItemView itemView = new SettingItemView(this, true);
            itemView.setItemTitle(this.getString(R.string.action_view_qq));
            itemView.setLeftIcon(R.drawable.ic_action_qq);
            this.mActionContainer.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatLauncher.open(ContactDetailActivity.this,
                            ContactDetailActivity.this.contact.getQqId(), ChatLauncher.ChatType.QQ_VOICE);
                }
            });
        }

        // A positive id adds three rows, opening ChatLauncher with the WX_TIMELINE, WX_SESSION and
        // WX_VIDEO types in that order.
        if (this.contact.getWxId() > 0L) {
            SettingItemView itemView = new SettingItemView(this, true);
            itemView.setItemTitle(this.getString(R.string.action_view_timeline));
            itemView.setLeftIcon(R.drawable.ic_action_wx);
            this.mActionContainer.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatLauncher.open(ContactDetailActivity.this,
                            ContactDetailActivity.this.contact.getWxId(), ChatLauncher.ChatType.WX_TIMELINE);
                }
            });
            itemView = new SettingItemView(this, true);
            itemView.setItemTitle(this.getString(R.string.action_view_session));
            itemView.setLeftIcon(R.drawable.ic_action_wx);
            this.mActionContainer.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatLauncher.open(ContactDetailActivity.this,
                            ContactDetailActivity.this.contact.getWxId(), ChatLauncher.ChatType.WX_SESSION);
                }
            });
            itemView = new SettingItemView(this, true);
            itemView.setItemTitle(this.getString(R.string.action_wx_video));
            itemView.setLeftIcon(R.drawable.ic_action_wx);
            this.mActionContainer.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatLauncher.open(ContactDetailActivity.this,
                            ContactDetailActivity.this.contact.getWxId(), ChatLauncher.ChatType.WX_VIDEO);
                }
            });
        }

    }

    private void loadCallLogs() {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread and builds one quoted literal per number in the chain,
                // each followed by a comma.
                ContactRecord record = ContactDetailActivity.this.contact;
                StringBuffer sb = new StringBuffer();

                while (record != null) {
                    // Quotes are doubled so a number cannot break out of the SQL literal
                    sb.append("'" +
                            String.valueOf(ContactEditLauncher.formatNumber(record.getNumber()))
                                    .replace("'", "''")
                            + "'");
                    sb.append(",");
                    record = record.getNext();
                }

                // The trailing comma is cut off; for two records whose formatted numbers are 123
                // and 456 the selection becomes number IN('123','456'). The chain always has at
                // least the head record, so the buffer is never empty here.
                String selection = "number IN(" +
                        sb.substring(0, sb.length() - 1) + ")";
                final List logs = CallLogDao.query(ContactDetailActivity.this, selection);
                // Views are added only on the main thread, and the container stays hidden when the
                // query returns null or no rows.
                if (logs != null && logs.size() > 0) {
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ContactDetailActivity.this.mCallLogContainer.setVisibility(0);
                            Iterator iterator = logs.iterator();

                            while (iterator.hasNext()) {
                                CallLogs.CallLogRecord entry = (CallLogs.CallLogRecord) iterator.next();
                                CallLogItemView itemView =
                                        new CallLogItemView(ContactDetailActivity.this, entry);
                                ContactDetailActivity.this.mCallLogContainer.addView(itemView);
                            }

                        }
                    });
                }

            }
        });
    }

    @OnClick(2131492937)
    public void onClearCallLogItemClicked() {
        PermissionUtils
                .requestPermissions(this, new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        // The views are cleared and the toast shown before the background delete
                        // runs, so the screen does not wait for deletion to finish.
                        ContactDetailActivity.this.mCallLogContainer.removeAllViews();
                        // 0 is Toast.LENGTH_SHORT.
                        Toaster.makeText(ContactDetailActivity.this,
                                ContactDetailActivity.this
                                        .getString(R.string.call_log_cleared), 0)
                                .show();
                        SafeExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                CallLogDao.delete(ContactDetailActivity.this, ContactDetailActivity.this.contact);
                            }
                        });

                    }

                }, new String[]{Manifest.permission.WRITE_CALL_LOG});
    }

    // Picks the header background from the last digit of the number
    public static int getDialBackgroundRes(String number) {
        // Takes the final character; for "5551234" it is "4". An empty string makes substring
        // throw StringIndexOutOfBoundsException.
        String lastDigit =
                number.substring(number.length() - 1, number.length());
        // Stays -1 for any character other than a digit.
        byte index = -1;
        switch (lastDigit) {
            case "0":
                index = 0;
                break;
            case "1":
                index = 1;
                break;
            case "2":
                index = 2;
                break;
            case "3":
                index = 3;
                break;
            case "4":
                index = 4;
                break;
            case "5":
                index = 5;
                break;
            case "6":
                index = 6;
                break;
            case "7":
                index = 7;
                break;
            case "8":
                index = 8;
                break;
            case "9":
                index = 9;
        }

        // Digit d maps to background d+1, so "4" gives dial_photo_big_bg5; -1 falls to the
        // default, the same background as "0".
        switch (index) {
            case 0:
                return R.drawable.dial_photo_big_bg1;
            case 1:
                return R.drawable.dial_photo_big_bg2;
            case 2:
                return R.drawable.dial_photo_big_bg3;
            case 3:
                return R.drawable.dial_photo_big_bg4;
            case 4:
                return R.drawable.dial_photo_big_bg5;
            case 5:
                return R.drawable.dial_photo_big_bg6;
            case 6:
                return R.drawable.dial_photo_big_bg7;
            case 7:
                return R.drawable.dial_photo_big_bg8;
            case 8:
                return R.drawable.dial_photo_big_bg9;
            case 9:
                return R.drawable.dial_photo_big_bg10;
            default:
                return R.drawable.dial_photo_big_bg1;
        }
    }

    /**
     * True only when the package is installed and ChatLauncher says it is not yet initialized.
     */
    private boolean isWeChatAvailable(Context context) {
        return AppHelper.isPackageInstalled(context, "com.tencent.mm") && !ChatLauncher.isWxInitialized(context);
    }

    private boolean isQQAvailable(Context context) {
        return AppHelper.isPackageInstalled(context, "com.tencent.mobileqq") && !ChatLauncher.isQqInitialized(context);
    }

}
