/*
 * A compound view that shows the cloud backup state: backed-up counts, a syncing line with an
 * animated icon, and a summary panel. The caller sets the starting state with setSyncState. While
 * the view is attached, a receiver takes the upload progress and completed broadcasts and updates
 * the texts. The receiver is registered in onAttachedToWindow and removed in onDetachedFromWindow.
 */
package com.elrolix.secret.setting.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.sync.SyncService;
import com.elrolix.secret.sync.SyncSettings;
import com.elrolix.secret.sync.transfer.ItemUploader;
import com.elrolix.secret.vault.data.AlbumDao;

public class BackupStatusView extends LinearLayout {

    @BindView(R.id.syncedCountTV)
    TextView mSyncedCountTV;
    @BindView(R.id.backupVG)
    ViewGroup mBackupVG;
    @BindView(R.id.syncingVG)
    ViewGroup mSyncingVG;
    @BindView(R.id.backupStatusTV)
    TextView mBackupStatusTV;
    @BindView(R.id.syncingItemTV)
    TextView mSyncingItemTV;
    @BindView(R.id.unSyncedCountTV)
    TextView mUnSyncedCountTV;
    @BindView(R.id.syncingIV)
    ImageView mSyncingIV;
    @BindView(R.id.topStatusIv)
    ImageView mTopStatusIV;
    @BindView(R.id.arrowIV)
    ImageView mArrowIV;
    @BindView(R.id.backupStatusVG)
    ViewGroup mBackupStatusVG;

    private UploadReceiver uploadReceiver;

    public BackupStatusView(Context context) {
        this(context, null);
    }

    public BackupStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.backup_status_view, this);
        // Binding must follow the inflate so the ids exist; BackupStatusView_ViewBinding assigns
        // the annotated fields and the click handler.
        ButterKnife.bind(this);
    }

    /**
     * With sync off, both the backup and syncing groups are hidden and only the unsynced panel
     * remains.
     */
    public void setSyncState(boolean syncOn) {
        if (!syncOn) {
            mBackupVG.setVisibility(GONE);
            mSyncingVG.setVisibility(GONE);
            showUnsyncedStatus();
            return;
        }
        mBackupVG.setVisibility(VISIBLE);
        // The status panel starts hidden and comes back only through showCompletedStatus.
        mBackupStatusVG.setVisibility(GONE);

        //备份条数
        mSyncedCountTV.setText(Html.fromHtml(getContext().getString(R.string.backed_items,
                AlbumDao.countPendingUpload(getContext()))));

        int uploadCount = getShouldUploadItemCount();
        mSyncingVG.setVisibility(uploadCount > 0 ? VISIBLE : GONE);
        mSyncingItemTV.setText(Html.fromHtml(getContext().getString(
                R.string.syncing_items, uploadCount)));

        int allCount = AlbumDao.getItemsToSync(getContext()).size();
        // There are three cases. Pending uploads start SyncService with ACTION_UPLOAD and animate
        // the icon. No pending uploads but items to sync show the completed summary. Nothing at
        // all leaves the panel hidden. For example, uploadCount 0 and allCount 5 gives the
        // summary.
        if (uploadCount > 0) {
            Intent intent = new Intent(getContext(), SyncService.class);
            intent.putExtra("action", SyncService.ACTION_UPLOAD);
            getContext().startService(intent);
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_syncing);
            // The linear interpolator replaces the one loaded with the animation, so it runs at a
            // steady speed.
            animation.setInterpolator(new LinearInterpolator());
            mSyncingIV.startAnimation(animation);
        } else if (allCount > 0) {
            mSyncingVG.setVisibility(GONE);
            showCompletedStatus();
        }
    }

    /**
     * The panel is enabled only when showCompletedStatus finds items that were not uploaded. The
     * target activity is found by its intent action and gets the title as an extra.
     */
    @OnClick(R.id.backupStatusVG)
    public void onUnUploadItemClicked() {
        Intent mIntent = new Intent();
        mIntent.setAction("com.elrolix.secret.action.UnUploadItemListActivity");
        mIntent.putExtra("key_title", getContext().getString(R.string.unupload_title));
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        getContext().startActivity(mIntent);
    }

    private int getShouldUploadItemCount() {
        return ItemUploader.getPendingItems(getContext()).size();
    }

    private void onUploadProgress(Intent intent) {
        // Broadcasts are ignored when backup is turned off in the settings.
        if (!SyncSettings.isBackupEnabled()) {
            return;
        }
        // A broadcast without the extra shows 0 remaining.
        int remainCount = intent.getIntExtra("remainItemCount", 0);
        mSyncingItemTV.setText(Html.fromHtml(getContext().getString(R.string.syncing_items, remainCount)));
    }

    private void onUploadCompleted(Intent intent) {
        if (!SyncSettings.isBackupEnabled()) {
            return;
        }
        // A missing extra counts as success.
        boolean isSuccess = intent.getBooleanExtra("isSuccessCompleted", true);
        // Success hides the panel. Failure keeps the panel and shows how many items were not
        // uploaded.
        if (isSuccess) {
            mBackupStatusVG.setVisibility(GONE);
            mSyncingVG.setVisibility(GONE);
            showBackedUpCount();

        } else {
            mSyncingVG.setVisibility(GONE);
            showBackedUpCount();
            showCompletedStatus();
        }
    }

    private void showCompletedStatus() {
        mBackupStatusVG.setVisibility(VISIBLE);
        mBackupStatusTV.setText(R.string.sync_completed);
        // This count decides the arrow, the icon, the text and whether the panel can be clicked.
        int unUploadCount = ItemUploader.queryItems(getContext()).size();
        if (unUploadCount > 0) {
            mArrowIV.setVisibility(VISIBLE);
            mBackupStatusVG.setEnabled(true);
            mTopStatusIV.setImageResource(R.drawable.ic_cloud_off);
            mUnSyncedCountTV.setText(Html.fromHtml(getContext()
                    .getString(R.string.backed_off_items,
                            unUploadCount)));
        } else {
            mUnSyncedCountTV.setText(R.string.backup_all_completed);
            mArrowIV.setVisibility(GONE);
            mBackupStatusVG.setEnabled(false);
            mTopStatusIV.setImageResource(R.drawable.ic_check_circle);
        }
    }

    private void showBackedUpCount() {
        mBackupVG.setVisibility(VISIBLE);
        //备份条数
        mSyncedCountTV.setText(Html.fromHtml(getContext().getString(R.string.backed_items,
                AlbumDao.countPendingUpload(getContext()))));
    }


    private void showUnsyncedStatus() {
        mBackupStatusVG.setVisibility(VISIBLE);
        mBackupStatusTV.setText(R.string.backed_off_items_title);

        int unUploadCount = ItemUploader.queryUploadableItems(getContext(), true).size();
        if (unUploadCount > 0) {
            mUnSyncedCountTV.setText(Html.fromHtml(getContext().getString(R.string.backed_off_items,
                    unUploadCount)));
        } else {
            mUnSyncedCountTV.setText(R.string.backup_on_tip);
        }
        // In the unsynced state the panel cannot be clicked and shows no arrow, whatever the
        // count.
        mBackupStatusVG.setEnabled(false);
        mArrowIV.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard keeps repeated attaches from registering a second receiver.
        if (uploadReceiver == null) {
            uploadReceiver = new UploadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.elrolix.secret.action.upload.completed");
            intentFilter.addAction("com.elrolix.secret.action.upload.progress");
            // Registered on the Context, so it gets broadcasts sent with Context.sendBroadcast,
            // not those sent through LocalBroadcastManager.
            getContext().registerReceiver(uploadReceiver, intentFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the icon animation, which would otherwise keep running after the view leaves the
        // window.
        mSyncingIV.clearAnimation();
        if (uploadReceiver != null) {
            getContext().unregisterReceiver(uploadReceiver);
            // Cleared so the next attach registers a new receiver.
            uploadReceiver = null;
        }
    }

    private class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action chooses the handler; any other action is ignored.
            if ("com.elrolix.secret.action.upload.progress".equals(intent.getAction())) {
                onUploadProgress(intent);
            } else if ("com.elrolix.secret.action.upload.completed".equals(intent.getAction())) {
                onUploadCompleted(intent);
            }
        }
    }

}
