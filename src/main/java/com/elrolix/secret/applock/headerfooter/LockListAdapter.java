package com.elrolix.secret.applock.headerfooter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.calculator.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One page per custom screen lock: the screenshot taken when it was added and the app's name.
 */
public class LockListAdapter extends RecyclerView.Adapter<LockListAdapter.ViewHolder> {

    private final Context context;
    private final List<AppLockDao.CustomActivity> items;

    public LockListAdapter(Context context, List<AppLockDao.CustomActivity> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<AppLockDao.CustomActivity>() : items;
    }

    public AppLockDao.CustomActivity getItem(int position) {
        return items.get(position);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alk_lock_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppLockDao.CustomActivity item = items.get(position);
        PackageManager pm = context.getPackageManager();
        CharSequence label = item.packageName;
        try {
            label = pm.getApplicationInfo(item.packageName, 0).loadLabel(pm);
        } catch (Exception ignored) {
            // keep the package name
        }
        holder.titleTV.setText(label);
        if (item.screenshotPath != null) {
            Picasso.get().load(new File(item.screenshotPath)).fit().centerInside().into(holder.screenshotIV);
        } else {
            Picasso.get().cancelRequest(holder.screenshotIV);
            holder.screenshotIV.setImageDrawable(null);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        ImageView screenshotIV;
        TextView titleTV;

        ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.contentView);
            screenshotIV = (ImageView) itemView.findViewById(R.id.screenshotIV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
        }
    }
}
