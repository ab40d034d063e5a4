/*
 * Shows the share targets of a selection dialog as a grid of app icons and labels, and launches
 * the one the user taps. Each ShareTarget supplies a resolved activity for display and a prepared
 * intent for launching. The adapter reads each label and icon through the package manager when
 * binding. A tap closes the dialog and may refuse one image-share activity when the intent carries
 * more than one item; otherwise it points the intent at the chosen activity, starts it and logs an
 * analytics event naming the package and activity.
 */
package com.elrolix.secret.albums.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.secret.albums.R;
import com.elrolix.secret.albums.dialog.ShareSelectDialog;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.share.ShareTarget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.elrolix.secret.common.utils.Toaster;

public class ShareTargetAdapter extends RecyclerView.Adapter<ShareTargetAdapter.ShareViewHolder> {

    /**
     * Items per row: each holder sets its own width to the screen width divided by this, so four
     * cells fill one row of the grid.
     */
    public static final int COLUMN_COUNT = 4;
    private Context context;
    private List<ShareTarget> items;
    private ShareSelectDialog shareDialog;

    public ShareTargetAdapter(Context context, List<ShareTarget> items, ShareSelectDialog shareDialog) {
        this.context = context;
        this.items = items;
        this.shareDialog = shareDialog;
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ShareViewHolder(inflater.inflate(R.layout.al_share_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        final ShareTarget target = items.get(position);
        holder.actionNameView.setText(target.resolveInfo.loadLabel(context.getPackageManager()));
        holder.appIconView.setImageDrawable(target.resolveInfo.loadIcon(context.getPackageManager()));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the check below, so it closes even when the
                // launch is refused.
                shareDialog.dismiss();

                ActivityInfo activity = target.resolveInfo.activityInfo;
                // The "itemCount" extra is read from the prepared intent; when the extra is absent
                // it counts as 0 and the refusal check never applies.
                int itemSize = target.intent.getIntExtra("itemCount", 0);

                // WeChat's image share screen is not offered for more than one item
                if (itemSize > 1
                        && "com.tencent.mm".equals(activity.packageName)
                        && activity.name.contains("ShareImgUI")) {
                    Toaster.error(context, context.getString(R.string.share_wx_error), Toast.LENGTH_LONG).show();
                    return;
                }

                // Makes the intent explicit so only the selected activity receives it; the intent
                // object belongs to the target and keeps this component after the launch.
                target.intent.setComponent(new ComponentName(activity.applicationInfo.packageName, activity.name));
                context.startActivity(target.intent);

                Map<String, String> map = new HashMap<>();
                map.put("package", activity.applicationInfo.packageName);
                map.put("activity", activity.name);

                EventLogger.logEvent(
                        context.getString(R.string.flurry_album_114_share_album_photo),
                        map);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView appIconView;
        public TextView actionNameView;

        public ShareViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootView);
            appIconView = itemView.findViewById(R.id.appIconIV);
            actionNameView = itemView.findViewById(R.id.shareActionNameTV);

            int screenWidth = AppHelper.getScreenWidth(itemView.getContext());
            // For example, a 1080-pixel-wide screen gives 270-pixel cells; integer division drops
            // any remainder.
            int itemWidth = screenWidth / COLUMN_COUNT;
            ViewGroup.LayoutParams param = rootView.getLayoutParams();
            param.width = itemWidth;
            rootView.setLayoutParams(param);
        }
    }
}
