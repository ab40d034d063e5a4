/*
 * Lays out hidden apps in a grid with one extra add cell after the last app. getItemCount and
 * getItemViewType together make the last position that add cell, but only when there is at least
 * one app; the drag checks use the same position to keep it out of dragging. App cells show a name
 * and an icon, taken either from a saved file through Picasso or from a built-in drawable. They
 * open a popup menu on long click when an icon file exists, and pass clicks and menu choices to
 * the two listeners. isIndexSelectable returns false for every position, so no cell can be
 * drag-selected.
 */
package com.elrolix.secret.app.hidden.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.app.hidden.data.HiddenAppStore.HiddenAppInfo;
import com.elrolix.secret.app.hidden.ui.AppSelectActivity;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.ui.ActivityResultRequester;
import com.squareup.picasso.Picasso;
import com.elrolix.secret.common.utils.Toaster;

import java.io.File;
import java.util.List;

public class HiddenAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements com.afollestad.dragselectrecyclerview.IDragSelectAdapter,
        com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter<HiddenAppAdapter.AppViewHolder> {

    /**
     * Number of grid columns; AddViewHolder also sizes its icon from it.
     */
    public static final int COLUMN_COUNT = 3;

    /**
     * Request code sent when the app picker is launched.
     */
    private static final int REQUEST_SELECT_APP = 100;

    private static final int TYPE_ADD = 0;
    private static final int TYPE_APP = 1;

    private Context context;
    /**
     * Held by reference, not copied; getApps returns this same list.
     */
    private List<HiddenAppInfo> apps;
    private OnAppActionListener actionListener;
    private OnAppClickListener clickListener;

    public HiddenAppAdapter(Context context, List<HiddenAppInfo> apps) {
        this.context = context;
        this.apps = apps;
        // getItemId returns the position, so each id belongs to a slot rather than to an app.
        setHasStableIds(true);
    }

    public void setApps(List<HiddenAppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public List<HiddenAppInfo> getApps() {
        return apps;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The add cell has its own layout; every other view type gets the app layout.
        if (viewType == TYPE_ADD) {
            return new AddViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.alh_apphidden_add_item,
                            parent,
                            false)
            );
        }
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.alh_apphidden_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The last position goes to bindAddButton and every other position to bindAppItem.
        if (getItemViewType(position) == TYPE_APP) {
            bindAppItem((AppViewHolder) holder, position);
        }
        if (getItemViewType(position) == TYPE_ADD) {
            bindAddButton((AddViewHolder) holder);
        }
    }

    private void bindAddButton(AddViewHolder addHolder) {
        addHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must implement ActivityResultRequester, or the cast below throws
                // ClassCastException when the add cell is tapped.
                Intent intent = new Intent(context, AppSelectActivity.class);
                ((ActivityResultRequester) context).startForResult(intent, REQUEST_SELECT_APP,
                        new ActivityResultRequester.ResultCallback() {

                            @Override
                            public void onResult(int requestCode, int resultCode, Intent data) {

                            }
                        });
            }
        });
    }

    private void bindAppItem(final AppViewHolder holder, int position) {
        final HiddenAppInfo info = apps.get(position);
        holder.nameView.setText(info.getDisplayName());
        // With no saved icon file, any Picasso load still pending for this recycled view is
        // cancelled first, so it cannot replace the built-in drawable set next.
        if (TextUtils.isEmpty(info.iconPath)) {
            Picasso.get().cancelRequest(holder.iconView);
            holder.iconView.setImageResource(info.getIconResId());
        } else {
            // The file is scaled to the icon dimension in pixels and center-cropped to a square.
            int size = context.getResources().getDimensionPixelSize(R.dimen.alh_icon_size);
            Picasso.get()
                    .load(new File(info.iconPath))
                    .resize(size, size)
                    .centerCrop()
                    .into(holder.iconView);
        }

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without an icon file the menu is not shown; a short toast appears instead, and
                // returning false leaves the long click unconsumed.
                if (TextUtils.isEmpty(info.iconPath)) {
                    Toast toast = Toaster.makeText(context, context.getString(R.string.install_first),
                            Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
                holder.popupMenu.show();
                return true;
            }
        });

        // The menu listener is attached only if an action listener is already set when the row is
        // bound, so setActionListener must be called before binding for the menu to act.
        if (actionListener != null) {
            holder.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.action_setting) {
                        actionListener.onSettingClick(info);
                    } else if (item.getItemId() == R.id.action_uninstall) {
                        actionListener.onUninstallClick(info);
                    }
                    return false;
                }
            });
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAppClick(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero when the list is null or empty, so no add cell shows; otherwise adds one
        // slot, e.g. 3 apps give 4 items with the add cell at position 3.
        return apps == null || apps.size() == 0 ? 0 : apps.size() + 1;
    }

    // Excludes the trailing add item
    @Override
    public boolean onCheckCanStartDrag(AppViewHolder holder, int position, int x, int y) {
        return position != getItemCount() - 1;
    }

    // Excludes the trailing add item as a target
    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        return toPosition != getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 apps the count is 4, so position 3 is the add cell and positions 0 to 2 are apps;
        // bindAppItem relies on this, because apps.get(3) would be out of range.
        if (position == getItemCount() - 1) {
            return TYPE_ADD;
        } else {
            return TYPE_APP;
        }
    }

    public void setActionListener(OnAppActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setClickListener(OnAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(AppViewHolder holder, int position) {
        // Null sets no range limit on dragging; onCheckCanStartDrag and onCheckCanDrop keep the
        // add cell out instead.
        return null;
    }

    @Override
    public void setSelected(int position, boolean checked) {

    }

    @Override
    public boolean isIndexSelectable(int position) {
        return false;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    class AddViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public View iconView;

        public AddViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            iconView = view.findViewById(R.id.appItemIV);
            // The icon side is 55 percent of one column's share of the screen width, e.g. 1080 / 3
            // = 360, times 0.55 gives 198 pixels. The cast assumes the icon's parent is a
            // LinearLayout.
            int width = (int) (AppHelper.getScreenWidth(context) / COLUMN_COUNT * 0.55);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            params.width = width;
            params.height = width;
            iconView.setLayoutParams(params);
        }
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView nameView;
        public PopupMenu popupMenu;

        public AppViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            iconView = view.findViewById(R.id.appIconIV);
            nameView = view.findViewById(R.id.appNameTV);
            // Each holder gets one menu, anchored to its icon and filled from the menu resource
            // once; bindAppItem only replaces the menu's listener.
            popupMenu = new PopupMenu(context, iconView);
            popupMenu.getMenuInflater().inflate(R.menu.alh_item, popupMenu.getMenu());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnAppActionListener {
        void onSettingClick(HiddenAppInfo info);

        void onUninstallClick(HiddenAppInfo info);
    }

    public interface OnAppClickListener {
        void onAppClick(HiddenAppInfo info);
    }
}
