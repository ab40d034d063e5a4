/*
 * Shows one membership benefit as a dialog with a title, a subtitle, an HTML description and an
 * action button. By default the button opens PaymentMainActivity; after setKnowMode it only closes
 * the dialog. ButterKnife binds the views in the constructor, so setKnowMode can run only after
 * construction. For the storage tip, the description is first used as a format pattern and filled
 * with limits read from MembershipConfig's pay levels.
 */
package com.elrolix.secret.payment.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.payment.billing.MembershipConfig;
import com.elrolix.secret.payment.ui.PaymentMainActivity;

public class MemberTipDialog extends Dialog {
    private boolean mKnowMode;
    @BindView(R.id.titleTV)
    TextView mTitleTV;
    @BindView(R.id.subTitleTV)
    TextView mSubTitleTV;
    @BindView(R.id.descriptionTV)
    TextView mDescriptionTV;
    @BindView(R.id.actionTV)
    TextView mActionTV;
    @BindView(R.id.closeIV)
    ImageView mCloseIV;

    public MemberTipDialog(@NonNull Context context, int stringId, String title, String subTitle, String content) {
        super(context);
        setContentView(R.layout.pay_member_tip_dlg);
        // The dialog is 92% of the screen width, truncated to int, so a 1080-pixel screen gives
        // 993; the height wraps its content. This must follow setContentView.
        getWindow().setLayout((int) (AppHelper.getScreenWidth(context) * 0.92), ViewGroup.LayoutParams.WRAP_CONTENT);
        ButterKnife.bind(this);
        // Only the storage tip has placeholders to fill; every other tip keeps its content
        // unchanged.
        if (stringId == R.id.storageTipView) {
            content = formatTip(context, content);
        }
        mTitleTV.setText(title);
        mSubTitleTV.setText(subTitle);
        mDescriptionTV.setText(Html.fromHtml(content));
    }

    public void setKnowMode(boolean knowMode) {
        this.mKnowMode = knowMode;
        mCloseIV.setVisibility(View.GONE);
        mActionTV.setText(R.string.i_know);
    }

    @OnClick(R.id.actionTV)
    public void onUpgradeClicked(View view) {
        if (mKnowMode) {
            dismiss();
            return;
        }
        Intent intent = new Intent(getContext(), PaymentMainActivity.class);
        getContext().startActivity(intent);
        dismiss();
    }

    @OnClick(R.id.closeIV)
    public void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Keeps the last value seen for each right level, so a later entry with the same level
     * overwrites an earlier one. The six ints are passed in this order: level-0 count (50 if there
     * is no level 0), level-2 count, level-2 cloud size, level-3 count, level-3 cloud size,
     * level-4 cloud size. Any level that is absent leaves its values at 0. Example: a level-0
     * entry with maxCount 100 sets both of the first two values to 100, unless a later level-2
     * entry replaces the second.
     */
    private String formatTip(Context context, String format) {
        int maxMainVaultFileCount50 = 50;
        int maxMainVaultFileCount = 0;
        int maxCloudSizeLevel1 = 0;
        int mMaxMainVaultFileCount = 0;
        int mMaxCloudSizeLevel2 = 0;
        int mMaxCloudSizeLevel3 = 0;
        List<MembershipConfig.MemberLevel> string = MembershipConfig.getPayLevels(context);
        for (MembershipConfig.MemberLevel item : string) {
            switch (item.rightLevel) {
                case 0:
                    maxMainVaultFileCount50 = item.maxCount;
                    // falls through: level 0 also fills the level 2 values
                case 2:
                    maxMainVaultFileCount = item.maxCount;
                    maxCloudSizeLevel1 = item.maxCloudSize;
                    break;
                case 3:
                    mMaxMainVaultFileCount = item.maxCount;
                    mMaxCloudSizeLevel2 = item.maxCloudSize;
                    break;
                case 4:
                    mMaxCloudSizeLevel3 = item.maxCloudSize;
                    break;
                default:
                    break;
            }
        }
        return String.format(format, maxMainVaultFileCount50,
                maxMainVaultFileCount,
                maxCloudSizeLevel1,
                mMaxMainVaultFileCount,
                mMaxCloudSizeLevel2,
                mMaxCloudSizeLevel3);
    }
}
