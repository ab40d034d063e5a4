/*
 * Shows filter thumbnails in a RecyclerView and reports taps through FilterSelectListener. Entry 0
 * is the "no filter" item: it always shows a fixed drawable and is reported as null.
 * selectedPosition starts at 0 and marks which row gets the accent border; selectFilter sets it by
 * name, and a tap sets it and redraws only the old and new rows. Thumbnails for the other entries
 * are loaded from files on disk with Picasso.
 */
package com.elrolix.secret.facedetect.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draviria.tracker.bean.KwFilter;
import com.elrolix.secret.calculator.files.AppFileHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.facedetect.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    
    private Context context;
    
    private List<KwFilter> filters;
    
    private FilterSelectListener listener;
    
    /**
     * An index into filters that is never checked against the size; an index past the end simply
     * matches no row.
     */
    private int selectedPosition = 0;
    
    public FilterAdapter(Context context, List<KwFilter> filters) {
        this.filters = filters;
        this.context = context;
    }
    
    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }
    
    @NonNull
    public FilterViewHolder inflateItem(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context)
                .inflate(R.layout.filter_item_layout, parent, false);
        FilterViewHolder itemViewHolder = new FilterViewHolder(item);
        return itemViewHolder;
    }
    
    public void addFilters(List<KwFilter> filters) {
        // The list is created lazily, so addFilters works after construction with null. A null
        // argument adds nothing and skips the refresh. Otherwise the list kept from the
        // constructor is the one extended.
        if (this.filters == null) {
            this.filters = new ArrayList<>();
        }
        
        if (filters != null) {
            this.filters.addAll(filters);
            notifyDataSetChanged();
        }
    }
    
    public void selectFilter(String name) {
        if (filters == null || TextUtils.isEmpty(name)) {
            return;
        }
        for (int i = 0; i < filters.size(); i++) {
            // The first exact name match wins. If nothing matches, the current selection and the
            // display stay as they are.
            if (filters.get(i).getName().equals(name)) {
                selectedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }
    
    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        bindItem(holder, position);
    }
    
    public void bindItem(@NonNull FilterViewHolder holder, final int position) {
        final KwFilter filter = filters.get(position);
        if (position == 0) {
            // The pending load is cancelled because a recycled holder may still have a Picasso
            // request for an earlier row; that request would overwrite the fixed drawable when it
            // finished.
            Picasso.get().cancelRequest(holder.thumb);
            holder.thumb.setImageResource(R.drawable.none_filter);
        } else {
            int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.filter_thumb_size);
            // Each thumbnail is resized to a square of filter_thumb_size pixels and
            // center-cropped, with the "none" image as placeholder while it loads.
            Picasso.get()
                    .load(new File(thumbPath(filter.getName())))
                    .placeholder(R.drawable.none_filter)
                    .resize(thumbSize, thumbSize)
                    .centerCrop()
                    .into(holder.thumb);
        }
        holder.thumb.setBorderColor(position == selectedPosition ? context.getResources()
                .getColor(R.color.effect_accent)
                : context.getResources().getColor(android.R.color.black));
        // position is captured at bind time. The listener must be set before the first tap, or the
        // call at the end fails.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so the listener is not
                // notified twice.
                if (selectedPosition == position) {
                    return;
                }
                int lastPosition = selectedPosition;
                selectedPosition = position;
                // Only the previous and new rows are rebound, which is enough to move the border.
                notifyItemChanged(lastPosition);
                notifyItemChanged(position);
                listener.onFilterSelected(position == 0 ? null : filters.get(position));
            }
        });
    }
    
    private String thumbPath(String filterName) {
        // For a filter named "warm" this gives <face model dir>/filter/warm/thumb.png.
        return AppFileHelper.getFaceModelDir().getAbsolutePath()
                + File.separator
                + "filter"
                + File.separator
                + filterName
                + File.separator
                + "thumb.png";
    }
    
    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.size();
    }
    
    class FilterViewHolder extends RecyclerView.ViewHolder {
        
        CircleImageView thumb;
        
        View root;
        
        public FilterViewHolder(View itemView) {
            super(itemView);
            thumb = (CircleImageView) itemView.findViewById(R.id.filterIV);
            root = itemView.findViewById(R.id.filterRoot);
        }
    }
    
    public interface FilterSelectListener {
        
        void onFilterSelected(KwFilter filter);
    }
    
    public void setFilterSelectListener(FilterSelectListener listener) {
        this.listener = listener;
    }
}
