/*
 * Binds the grouped call log into a RecyclerView, one CallGroup per row with avatar, title, call
 * flags and a label-plus-time line. The list starts as a copy of ContactManager's current groups
 * and can be swapped through setCallLogs. Tapping a row dials the group's number, a long press
 * opens an action dialog, and the info icon opens a detail screen with the group passed as an
 * Intent extra.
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
import com.elrolix.secret.dial.calls.ContactExtraInfoStore;
import com.elrolix.secret.dial.notify.ContactActions;
import com.elrolix.secret.dial.notify.ContactManager;
import com.elrolix.secret.dial.notify.TimeFormatter;
import com.elrolix.secret.dial.ui.CallLogActionDialog;
import com.elrolix.secret.dial.ui.CallLogDetailActivity;
import com.elrolix.secret.dial.view.AvatarView;
import com.elrolix.secret.dial.view.CallFlagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录分组的UI绑定<br>
 *
 */
public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.CallLogViewHolder> {
    private Context context;
    private List<CallGroup> callLogs;

    public CallLogAdapter(Context context) {
        this.context = context;
        // Copies the manager's groups, so changes to the manager's list don't reach the rows until
        // setCallLogs is called.
        callLogs = new ArrayList<>(ContactManager.getInstance().getCallLogGroups());
    }

    public void setCallLogs(List<CallGroup> callLogs) {
        // Keeps the caller's list itself rather than a copy and redraws every row; null is
        // accepted and shows no rows.
        this.callLogs = callLogs;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CallLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new CallLogViewHolder(inflater.inflate(R.layout.calllog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CallLogViewHolder holder, int position) {
        final CallGroup callGroup = callLogs.get(position);

        // 仅第一项显示标题
        holder.titleView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // 头像
        holder.avatarView.bindAvatar(callGroup.name, callGroup.number);

        // 标题
        holder.contactNameView.setText(buildTitle(callGroup));

        // 来电标识
        holder.callFlagView.setFlags(callGroup);

        // 来电信息
        holder.callInfoView.setText(buildInfo(callGroup));

        // 未接来电用红色
        if (callGroup.calls.get(0).type == 3) {
            // Both branches set a color because holders are recycled; without the else branch, a
            // row once painted red would stay red for the next group bound to it.
            holder.contactNameView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
        } else {
            holder.contactNameView.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
        }

        // Listeners are replaced on every bind and capture this position's group, so a recycled
        // holder never acts on an earlier item.
        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CallLogDetailActivity.class);
                // CallGroup travels as an Intent extra, so it must be a type putExtra accepts
                // (Serializable or Parcelable).
                intent.putExtra("callLogGroup", callGroup);
                context.startActivity(intent);
            }
        });

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The cast requires the adapter to be built with an Activity context; any other
                // Context throws ClassCastException on long press.
                CallLogActionDialog dlg = new CallLogActionDialog((Activity) context, callGroup);
                dlg.show();
                // Returning true consumes the long press, so the click listener below does not
                // also dial.
                return true;
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactActions.callPhone(context, callGroup.number);
            }
        });
    }

    /**
     * 通话记录的标题,即联系人的姓名
     */
    private String buildTitle(CallGroup callGroup) {
        StringBuilder ret = new StringBuilder();
        ret.append(callGroup.name);
        int missed = callGroup.countMissed();
        // The count is appended only above one: 3 missed calls give name(3), while 1 missed call
        // leaves the bare name.
        if (missed > 1) {
            ret.append("(" + missed + ")");
        }
        // Looked up on every bind; a null result, a non-blacklisted number or an empty message
        // leaves the title without the suffix.
        ContactExtraInfoStore.ContactExtraInfo contactInfo = ContactExtraInfoStore.getContactInfo(context, callGroup.number);
        if (contactInfo != null && contactInfo.isBlackNumber && !TextUtils.isEmpty(contactInfo.blackMessage)) {
            ret.append("    |    " + contactInfo.blackMessage);
        }
        return ret.toString();
    }

    /**
     * 通话记录的附加信息
     */
    private String buildInfo(CallGroup callGroup) {
        StringBuilder info = new StringBuilder();
        String label = ContactActions.buildContactLabel(context, callGroup.number);
        // With an empty label the text is just the formatted latestDate, with no separator in
        // front.
        if (!TextUtils.isEmpty(label)) {
            info.append(label);
            info.append(context.getString(R.string.comma));
        }
        info.append(TimeFormatter.formatTime(context, callGroup.latestDate));
        return info.toString();
    }

    @Override
    public int getItemCount() {
        // Null check needed because setCallLogs may store null.
        return callLogs == null ? 0 : callLogs.size();
    }

    public class CallLogViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView callInfoView;
        public AvatarView avatarView;
        public TextView contactNameView;
        public CallFlagView callFlagView;
        public ImageView infoIcon;
        public View rootView;

        /**
         * Resolves each child view once, so binding avoids repeated findViewById lookups.
         */
        public CallLogViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleTV);
            callInfoView = itemView.findViewById(R.id.callInfoTV);
            avatarView = itemView.findViewById(R.id.avatarView);
            contactNameView = itemView.findViewById(R.id.contactNameTV);
            callFlagView = itemView.findViewById(R.id.callFlagView);
            rootView = itemView.findViewById(R.id.rootView);
            infoIcon = itemView.findViewById(R.id.infoIV);
        }
    }
}
