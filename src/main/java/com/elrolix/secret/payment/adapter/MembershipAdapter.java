/*
 * Shows the purchasable membership levels as cards in a RecyclerView, one per MemberLevel. Each
 * card gets a fixed description and background for its position, plus the level's price, monthly
 * suffix and usage limits. Every card also shows the signed-in user's name and, when a local
 * avatar path is set, the avatar loaded through Picasso; both are read from the shared
 * AccountState.current. getItem lets callers map a selected position back to its level.
 */
package com.elrolix.secret.payment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.base.util.DecimalUtils;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.payment.R;
import com.elrolix.secret.payment.billing.MembershipConfig;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class MembershipAdapter extends RecyclerView.Adapter<MembershipAdapter.MembershipViewHolder> {
    private Context context;
    private List<MembershipConfig.MemberLevel> items;

    public MembershipAdapter(Context context, List<MembershipConfig.MemberLevel> items) {
        this.context = context;
        this.items = items;
    }

    public MembershipConfig.MemberLevel getItem(int position) {
        // Returns null when no list was given; an out-of-range position still throws from
        // List.get.
        return items == null ? null : items.get(position);
    }

    @NonNull
    @Override
    public MembershipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new MembershipViewHolder(inflater.inflate(R.layout.pay_membership, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MembershipViewHolder holder, int position) {
        // Only positions 0, 1 and 2 set a description and background, so the array needs at least
        // three entries and later positions set neither.
        String[] arr1 = context.getResources().getStringArray(R.array.membership);
        switch (position) {
            case 0:
                holder.description.setText(arr1[0]);
                holder.background.setImageResource(R.drawable.pay_vip);
                break;
            case 1:
                holder.description.setText(arr1[1]);
                holder.background.setImageResource(R.drawable.pay_baijin);
                break;
            case 2:
                holder.description.setText(arr1[2]);
                holder.background.setImageResource(R.drawable.pay_diamond);
                break;
        }
        MembershipConfig.MemberLevel level = items.get(position);
        holder.priceUnit.setText(level.priceUnit);
        // String concatenation turns a price of 12.0 into "12.0", which is then passed to
        // DecimalUtils.trimTrailingZeros.
        holder.price.setText(DecimalUtils.trimTrailingZeros(level.price + ""));
        holder.perMonth.setText(context.getString(R.string.month_suffix));
        // usage_info is formatted with extraCount, then maxCount. An uncapped level, whose
        // maxCount equals Integer.MAX_VALUE, shows the no-limit text instead of that number.
        holder.usage.setText(context.getString(R.string.usage_info, level.extraCount, level.maxCount));
        if (level.maxCount == Integer.MAX_VALUE) {
            holder.usage.setText(R.string.local_no_limit);
        }
        holder.userName.setText(getAppName());
        int size = context.getResources().getDimensionPixelSize(R.dimen.member_header_size);
        // The avatar loads only from a non-empty local file path, otherwise the header is left
        // untouched. It is resized to a square of member_header_size pixels and center-cropped,
        // with a placeholder shown while it loads.
        if (!TextUtils.isEmpty(AccountState.current.headPatch)) {
            Picasso.get().load(new File(AccountState.current.headPatch)).placeholder(R.drawable.defaultPlaceHolder).resize(size, size).centerCrop().into(holder.header);
        }
    }

    // The signed-in user's name, or the app name when there is none
    private String getAppName() {
        String name = AccountState.current.userName;
        return TextUtils.isEmpty(name) ? context.getString(R.string.app_name) : name;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Non-static so it can reach the adapter's context for the asset typeface.
     */
    public class MembershipViewHolder extends RecyclerView.ViewHolder {
        public ImageView background;
        public TextView description;
        public TextView priceUnit;
        public TextView price;
        public TextView divider;
        public TextView perMonth;
        public ImageView header;
        public TextView userName;
        public TextView usage;

        public MembershipViewHolder(View itemView) {
            super(itemView);
            background = (ImageView) itemView.findViewById(R.id.backgroundIV);
            description = (TextView) itemView.findViewById(R.id.descriptionTV);
            priceUnit = (TextView) itemView.findViewById(R.id.priceUnitTV);
            price = (TextView) itemView.findViewById(R.id.priceTV);
            divider = (TextView) itemView.findViewById(R.id.divideTV);
            perMonth = (TextView) itemView.findViewById(R.id.perMonthTV);
            header = (ImageView) itemView.findViewById(R.id.headerIV);
            userName = (TextView) itemView.findViewById(R.id.userNameTV);
            usage = (TextView) itemView.findViewById(R.id.usageTV);
            // The num.ttf typeface is created from assets for each new holder and applied only to
            // the usage and price numbers.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "num.ttf");
            usage.setTypeface(typeface);
            price.setTypeface(typeface);
        }
    }
}
