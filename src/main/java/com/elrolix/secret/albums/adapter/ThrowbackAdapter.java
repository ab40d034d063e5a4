/*
 * Lists past-year photos as full-width cards, each with the date taken, a "years ago" caption and
 * two actions. Items arrive through addItems and leave through removeItem, and each call is
 * followed by a full rebind. Until the first non-empty addItems the list is null and the count is
 * 0. Binding loads the photo file with Picasso, fills in the texts, and wires the lock icon to the
 * listener's onShare and every popup menu entry to onRemove. The holder builds its popup menu from
 * the adapter's context, so that context must be an Activity.
 */
package com.elrolix.secret.albums.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elrolix.secret.albums.R;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ThrowbackAdapter extends RecyclerView.Adapter<ThrowbackAdapter.ThrowbackViewHolder> {

    public static final int VIEW_TYPE = 1;
    private Context context;
    private List<MediaItem> items;

    /**
     * Optional; while it is null, taps on the lock icon and on menu entries do nothing.
     */
    private OnItemActionListener listener;

    public ThrowbackAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThrowbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ThrowbackViewHolder(inflater.inflate(R.layout.al_throwback_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ThrowbackViewHolder holder, int position) {
        final MediaItem item = items.get(position);

        int screenWidth = AppHelper.getScreenWidth(context);
        // This is the same 80% of screen height that the holder gives the image view, so Picasso
        // decodes at about the displayed size and centerCrop fills it without stretching.
        int screenHeight = (int) (AppHelper.getScreenHeight(context) * 0.8);

        Picasso.get().load(new File(item.filePath))
                .resize(screenWidth, screenHeight)
                .placeholder(R.drawable.defaultPlaceHolder)
                .error(R.drawable.aiItemBG)
                .centerCrop()
                .into(holder.photoView);

        // dateTaken is treated as epoch milliseconds, both by this format call and by the
        // setTimeInMillis call in getYearsAgoText.
        holder.dateView.setText(DateFormat.format("MMMdd, yyyy", item.dateTaken));
        holder.timeInfoView.setText(getYearsAgoText(item));

        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.moreMenu.show();
            }
        });
        holder.lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare(item);
                }
            }
        });
        // The listener ignores which entry was chosen, so any entry removes the item; returning
        // true marks the click as handled.
        holder.moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (listener != null) {
                    listener.onRemove(item);
                }
                return true;
            }
        });
    }

    /**
     * Index is (current year - year taken - 1), so a photo from last year gets entry 0 and one
     * from three years ago gets entry 2 (see getYearsAgoIndex for the bounds).
     */
    private String getYearsAgoText(MediaItem item) {
        // One Calendar serves both reads: the current year is taken before setTimeInMillis moves
        // the calendar to the date taken.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(item.dateTaken);
        int yearTaken = calendar.get(Calendar.YEAR);

        String[] durations = context.getResources().getStringArray(R.array.throwback_items);
        return durations[getYearsAgoIndex(year, yearTaken, durations.length)];
    }

    /**
     * Entry (years ago - 1) of the throwback texts, kept within the array: a photo of this year
     * takes entry 0 and one older than the array reaches takes the last entry.
     */
    static int getYearsAgoIndex(int year, int yearTaken, int length) {
        // Example: a gap of 5 years with 4 entries gives min(4, 3) = 3, the last entry; a date
        // taken in a later year than now gives a negative difference, which max lifts to 0.
        return Math.max(0, Math.min(year - yearTaken - 1, length - 1));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Null or empty input returns before notifying, so no rebind happens; otherwise the new items
     * are appended after the existing ones.
     */
    public void addItems(List<MediaItem> newItems) {
        if (newItems == null || newItems.size() == 0) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Removal matches the item through its equals method, then rebinds every row, which also
     * re-creates the click listeners for the shifted items.
     */
    public void removeItem(MediaItem mediaItem) {
        items.remove(mediaItem);
        notifyDataSetChanged();
    }

    class ThrowbackViewHolder extends RecyclerView.ViewHolder {
        public TextView timeInfoView;
        public TextView dateView;
        public ImageView moreView;
        public ImageView lockView;
        public ImageView photoView;
        public PopupMenu moreMenu;

        public ThrowbackViewHolder(View itemView) {
            super(itemView);

            timeInfoView = itemView.findViewById(R.id.timeInfoTV);
            dateView = itemView.findViewById(R.id.dateTV);
            moreView = itemView.findViewById(R.id.moreIV);
            lockView = itemView.findViewById(R.id.lockIV);
            photoView = itemView.findViewById(R.id.photoIV);

            ViewGroup.LayoutParams param = photoView.getLayoutParams();
            param.height = (int) (AppHelper.getScreenHeight(photoView.getContext()) * 0.8);
            photoView.setLayoutParams(param);

            // The cast requires an Activity context; each holder builds one menu, which is shown
            // anchored to the more icon.
            moreMenu = new PopupMenu(context, moreView);
            ((Activity) context).getMenuInflater().inflate(R.menu.al_throwback_popmenu, moreMenu.getMenu());
        }
    }

    public interface OnItemActionListener {
        void onShare(MediaItem item);

        void onRemove(MediaItem item);
    }

}
