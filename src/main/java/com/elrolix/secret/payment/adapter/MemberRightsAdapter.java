/*
 * Shows one row per membership right in a RecyclerView, tinting and enabling each row by comparing
 * the right's required level with the current member level. Tapping a row opens a tip dialog with
 * an explanation. The level passed to the constructor, or later to setMembership, is shared by
 * every bind, and changing it rebinds all rows. The first row's texts are filled in from the
 * level's limits. The dialog texts are picked by row position.
 */
package com.elrolix.secret.payment.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.payment.R;
import com.elrolix.secret.payment.billing.MembershipConfig;
import com.elrolix.secret.payment.ui.dialog.MemberTipDialog;

import java.util.List;

public class MemberRightsAdapter extends RecyclerView.Adapter<MemberRightsAdapter.RightViewHolder> {

    private Context context;
    private List<RightItem> items;
    /**
     * Current level, read on every bind for its rightLevel, maxCloudSize and maxCount, so it must
     * be non-null before any row is bound.
     */
    private MembershipConfig.MemberLevel membership;

    public MemberRightsAdapter(Context context, List<RightItem> items, MembershipConfig.MemberLevel membership) {
        this.context = context;
        this.items = items;
        this.membership = membership;
    }

    @NonNull
    @Override
    public RightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new RightViewHolder(inflater.inflate(R.layout.pay_member_right_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RightViewHolder holder, int position) {
        final RightItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        // A right is unlocked once the member's rightLevel reaches its requiredLevel:
        // requiredLevel 2 with rightLevel 3 gets the enabled tint, while requiredLevel 3 with
        // rightLevel 2 gets the normal tint.
        int iconColor = item.requiredLevel <= membership.rightLevel ?
                R.color.pay_color_right_icon_enabled : R.color.pay_color_right_icon_normal;
        // The tint is set on every bind because holders are recycled across rows whose lock state
        // differs.
        holder.icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, iconColor)));
        // The first right's texts are format strings for the level's limits
        holder.title.setText(position == 0 ? String.format(item.title, membership.maxCloudSize) : item.title);
        holder.subtitle.setText(position == 0 ? String.format(item.subtitle, membership.maxCount) : item.subtitle);
        // This check runs for every row, not only the first; when the level has no count cap, it
        // replaces the subtitle just set with the no-limit text.
        if (membership.maxCount == Integer.MAX_VALUE) {
            holder.subtitle.setText(R.string.local_no_limit);
        }
        // The enabled state follows the same rule as the tint, so the text views take their
        // enabled or disabled look from the lock state.
        holder.title.setEnabled(item.requiredLevel <= membership.rightLevel);
        holder.subtitle.setEnabled(item.requiredLevel <= membership.rightLevel);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows outside positions 0 to 5 match no case and open the dialog with these empty
                // texts and layout id 0.
                String title = "";
                String subTitle = "";
                String description = "";
                int layoutResId = 0;
                // Dialog texts are chosen by row position, not by the RightItem, so reordering the
                // item list changes which explanation a row opens.
                switch (position) {
                    case 0:
                        title = context.getString(R.string.member_introduce_title_1);
                        subTitle = context.getString(R.string.member_introduce_subTitle_1);
                        description = context.getString(R.string.member_introduce_description_1);
                        // Only the first right passes a layout id to the dialog; every other case
                        // leaves it 0.
                        layoutResId = R.id.storageTipView;
                        break;
                    case 1:
                        title = context.getString(R.string.member_introduce_title_2);
                        subTitle = context.getString(R.string.member_introduce_subTitle_2);
                        description = context.getString(R.string.member_introduce_description_2);
                        break;
                    case 2:
                        // The third right takes its title and subtitle from index 2 of two string
                        // arrays, so both arrays need at least three entries.
                        String[] arr1 = context.getResources().getStringArray(R.array.rightLine1);
                        String[] arr2 = context.getResources().getStringArray(R.array.rightLine2);
                        title = arr1[2];
                        subTitle = arr2[2];
                        description = context.getString(R.string.member_introduce_description_breakin);
                        break;
                    case 3:
                        title = context.getString(R.string.member_introduce_title_4);
                        subTitle = context.getString(R.string.member_introduce_subTitle_4);
                        description = context.getString(R.string.member_introduce_description_4);
                        break;
                    case 4:
                        title = context.getString(R.string.member_introduce_title_3);
                        subTitle = context.getString(R.string.member_introduce_subTitle_3);
                        description = context.getString(R.string.member_introduce_description_3);
                        break;
                    case 5:
                        title = context.getString(R.string.member_introduce_title_5);
                        subTitle = context.getString(R.string.member_introduce_subTitle_5);
                        description = context.getString(R.string.member_introduce_description_5);
                        break;

                }
                showTipDialog(context, layoutResId, title, subTitle, description);
            }
        });
    }

    private void showTipDialog(Context context, int layoutResId, String title, String subTipTitle, String description) {
        // A new dialog is built for each tap and set to know mode before it is shown.
        MemberTipDialog dialog = new MemberTipDialog(context, layoutResId, title, subTipTitle, description);
        dialog.setKnowMode(true);
        dialog.show();
    }

    /**
     * A new level changes the tint, enabled state and first-row texts of every row, so the whole
     * list is invalidated rather than single items.
     */
    public void setMembership(MembershipConfig.MemberLevel membership) {
        this.membership = membership;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null item list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Caches a row's views; memberInfoRootView is the tap target wired in onBindViewHolder.
     */
    public class RightViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public ViewGroup root;

        public RightViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.flagIV);
            title = (TextView) itemView.findViewById(R.id.infoTV1);
            subtitle = (TextView) itemView.findViewById(R.id.infoTV2);
            root = (ViewGroup) itemView.findViewById(R.id.memberInfoRootView);
        }
    }

    /**
     * One right: its icon, its title and subtitle (format strings for the first row), and the
     * lowest member rightLevel that unlocks it.
     */
    public static class RightItem {
        public int iconRes;
        public String title;
        public String subtitle;
        public int requiredLevel;
    }
}
