/*
 * Binds private call groups into a RecyclerView from a list the caller supplies, replaceable
 * through setCallLogs. A group here may hold no calls; such rows hide the call flags, keep the
 * normal text color and show the normalized number in the info line. Taps dial the group's number,
 * a long press opens the private contact dialog, and the info icon opens the private detail screen
 * with the group as an Intent extra.
 */
package com.elrolix.secret.dial.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.notify.ContactActions;
import com.elrolix.secret.dial.notify.TimeFormatter;
import com.elrolix.secret.dial.ui.PrivateCallLogDetailActivity;
import com.elrolix.secret.dial.ui.PrivateContactActionDialog;
import com.elrolix.secret.dial.view.AvatarView;
import com.elrolix.secret.dial.view.CallFlagView;

import java.util.List;

/**
 * 私密通话分组的UI匹配<br>
 *
 */
public class PrivateCallLogAdapter extends RecyclerView.Adapter<PrivateCallLogAdapter.PrivateCallLogViewHolder> {
    private Context context;
    private List<CallGroup> callLogs;

    public PrivateCallLogAdapter(Context context, List<CallGroup> callLogs) {
        this.context = context;
        // Keeps the caller's list rather than a copy.
        this.callLogs = callLogs;
    }

    /**
     * 更新通话分组
     */
    public void setCallLogs(List<CallGroup> callLogs) {
        // Null is accepted and shows no rows.
        this.callLogs = callLogs;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PrivateCallLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new PrivateCallLogViewHolder(inflater.inflate(R.layout.private_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PrivateCallLogViewHolder holder, int position) {
        final CallGroup callGroup = callLogs.get(position);

        // 头像
        holder.avatarView.bindAvatar(callGroup.name, callGroup.number);

        // 标题
        holder.contactNameView.setText(buildTitle(callGroup));

        holder.callInfoView.setText(buildInfo(callGroup));

        // 来电标记
        holder.callFlagView.setVisibility(View.GONE);
        // Defaults are set before the check because holders are recycled; without them, a group
        // with no calls would keep the flags and color of a previous row.
        holder.contactNameView.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
        if (callGroup.calls.size() > 0) {
            holder.callFlagView.setVisibility(View.VISIBLE);
            holder.callFlagView.setFlags(callGroup);

            // 未接来电用红色高亮显示
            if (callGroup.calls.get(0).type == 3) {
                holder.contactNameView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            } else {
                holder.contactNameView.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
            }
        }

        // 通话记录图标
        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PrivateCallLogDetailActivity.class);
                // CallGroup travels as an Intent extra, so it must be a type putExtra accepts.
                intent.putExtra("callLogGroup", callGroup);
                context.startActivity(intent);
            }
        });

        // 长按对话框
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The cast requires an Activity context; returning true below keeps the tap
                // listener from also dialing.
                PrivateContactActionDialog dlg = new PrivateContactActionDialog((Activity) context, callGroup);
                dlg.show();
                return true;
            }
        });

        // 拨打电话
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActions.callPhone(context, callGroup.number);
            }
        });
    }

    /**
     * 通话记录标题
     */
    private String buildTitle(CallGroup callGroup) {
        StringBuilder ret = new StringBuilder();
        ret.append(callGroup.name);
        int missed = callGroup.countMissed();
        // The count appears only above one: 2 missed calls give name(2), while 1 gives the bare
        // name. No blacklist suffix is added in this adapter.
        if (missed > 1) {
            ret.append("(" + missed + ")");
        }
        return ret.toString();
    }

    /**
     * 通话记录信息
     */
    private String buildInfo(CallGroup callGroup) {
        StringBuilder info = new StringBuilder();
        // The number is shown only for groups without calls.
        if (callGroup.calls.size() == 0) {
            info.append(ContactActions.normalizePhoneNumber(callGroup.number));
            info.append(" ");
        }
        String label = ContactActions.buildContactLabel(context, callGroup.number);
        if (!TextUtils.isEmpty(label)) {
            info.append(label);
        }
        // A latestDate of zero or less skips both the separator and the time. Example: no calls,
        // an empty label and latestDate 0 give just the normalized number and a trailing space.
        if (callGroup.latestDate > 0) {
            info.append(context.getString(R.string.comma));
            info.append(TimeFormatter.formatTime(context, callGroup.latestDate));
        }

        return info.toString();
    }

    @Override
    public int getItemCount() {
        // Null check needed because setCallLogs may store null.
        return callLogs == null ? 0 : callLogs.size();
    }

    class PrivateCallLogViewHolder extends RecyclerView.ViewHolder {
        public TextView callInfoView;
        public AvatarView avatarView;
        public TextView contactNameView;
        public CallFlagView callFlagView;
        public View rootView;
        public ImageView infoIcon;

        /**
         * Resolves each child view once, so binding avoids repeated findViewById lookups.
         */
        public PrivateCallLogViewHolder(View itemView) {
            super(itemView);
            callInfoView = itemView.findViewById(R.id.callInfoTV);
            avatarView = itemView.findViewById(R.id.avatarView);
            contactNameView = itemView.findViewById(R.id.contactNameTV);
            callFlagView = itemView.findViewById(R.id.callFlagView);
            rootView = itemView.findViewById(R.id.rootView);
            infoIcon = itemView.findViewById(R.id.infoIV);
        }
    }
}
