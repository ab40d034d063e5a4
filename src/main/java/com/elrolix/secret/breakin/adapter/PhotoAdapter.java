/*
 * Binds break-in records to paged photo cards, each showing when and in which app the break-in
 * happened, that app's icon, and the captured picture loaded from its file with Picasso. At bind
 * time, RightChecker's answer for the BREAK_IN right decides whether the picture is pixelated and
 * whether a tap prompts for the right. The list passed in is held, not copied, so removeItem also
 * changes the caller's list. The holder sizes the photo from screen and bar heights when it is
 * created.
 */
package com.elrolix.secret.breakin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.breakin.data.BreakInRecords;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.image.MosaicTransformation;
import com.elrolix.secret.common.image.RoundCornerTransformation;
import com.elrolix.secret.common.utils.DisplayUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private Context context;
    private List<BreakInRecords.BreakInRecord> records;

    /**
     * The context must be an Activity, because the photo click handler casts it to one before
     * prompting.
     */
    public PhotoAdapter(Context context, List<BreakInRecords.BreakInRecord> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.bk_breakin_item, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoViewHolder holder, int position) {
        BreakInRecords.BreakInRecord record = records.get(position);
        try {
            SimpleDateFormat formater = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
            PackageManager pm = context.getPackageManager();
            // This throws when the package is no longer installed, which sends the row to the
            // fallback below.
            ApplicationInfo appInfo = pm.getApplicationInfo(record.packageName, 0);
            // The title resource takes the time as month/day hour:minute in the device locale,
            // followed by the app's label.
            String desc = context.getString(R.string.intruded_title, formater.format(new Date(record.breakTime)),
                    appInfo.loadLabel(pm));
            holder.titleView.setText(desc);
            holder.appIconView.setImageDrawable(appInfo.loadIcon(pm));
        } catch (Exception e) {
            // App info unavailable: show the package name and no icon
            holder.titleView.setText(context.getString(R.string.intruded_title,
                    new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(new Date(record.breakTime)),
                    record.packageName));
            holder.appIconView.setImageDrawable(null);
        }
        // The spinner is shown on every bind because holders are recycled, and either load
        // callback below hides it again.
        holder.progressContainer.setVisibility(View.VISIBLE);
        // The picture is decoded as RGB_565 (two bytes per pixel, no alpha), turned 180 degrees
        // and given rounded corners sized by bk_screenshot_radius.
        RequestCreator t = Picasso.get().load(new File(record.picPath))
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.defaultPlaceHolder).rotate(180)
                .transform(new RoundCornerTransformation(context,
                        context.getResources().getDimensionPixelOffset(R.dimen.bk_screenshot_radius)));
        // Without the break-in right the photo is pixelated and a click asks for the right
        if (!RightChecker.isGranted(context, RightChecker.RightType.BREAK_IN)) {
            // The mosaic is appended to the same request, so it has to be added before into()
            // starts the load.
            t.transform(new MosaicTransformation(context.getResources().getInteger(R.integer.mosaic_block_size)));
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RightChecker.checkOrPrompt((Activity) PhotoAdapter.this.context, RightChecker.RightType.BREAK_IN,
                            new RightChecker.RightCallbackAdapter() {});
                }
            });
        } else {
            // Clears any prompt listener left from an earlier bind of this recycled holder.
            holder.photoView.setOnClickListener(null);
        }
        t.into(holder.photoView, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                holder.progressContainer.setVisibility(View.GONE);
            }
        });
    }

    public BreakInRecords.BreakInRecord getRecord(int position) {
        return records.get(position);
    }

    /**
     * Removes the item from the shared list and redraws all rows; an out-of-range position makes
     * List.remove throw.
     */
    public void removeItem(int position) {
        records.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }


    /**
     * Caches the card's views once per inflated item and fixes the photo size when the holder is
     * created.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView appIconView;
        public TextView titleView;
        public ViewGroup progressContainer;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.breakInPhotoIV);
            appIconView = itemView.findViewById(R.id.appIconIV);
            titleView = itemView.findViewById(R.id.titleTV);
            progressContainer = itemView.findViewById(R.id.progressBarLL);

            resizePhoto(photoView.getContext());
        }

        /**
         * Photo height is the screen height minus the navigation bar, status bar, one toolbar
         * height and five margins. Width is the larger of the same-aspect width and 90% of the
         * screen width. For example, a 1080x1920 screen with bars of 96 and 72, a toolbar of 168
         * and a margin of 24 gives a height of 1920-96-72-168-120 = 1464. The width is then
         * max(1080*1464/1920 = 823, 972) = 972.
         */
        private void resizePhoto(Context context) {
            int screenWidth = AppHelper.getScreenWidth(context);
            int screenHeight = AppHelper.getScreenHeight(context);

            ViewGroup.LayoutParams lp = photoView.getLayoutParams();
            int navigationBarHeight = DisplayUtils.getNavigationBarHeight(PhotoAdapter.this.context);
            int statusBarHeight = DisplayUtils.getStatusBarHeight(PhotoAdapter.this.context);
            int entryHeight = context.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.bk_internal_margin);

            lp.height = screenHeight - navigationBarHeight - statusBarHeight - entryHeight - margin * 5;
            lp.width = Math.max((screenWidth * lp.height / screenHeight), (int) (screenWidth * 0.9));
            photoView.setLayoutParams(lp);
        }
    }
}
