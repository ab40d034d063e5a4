/*
 * Feeds a list of secret-code actions into a RecyclerView, one row per action showing its code and
 * an icon. Rows are created by createActionViewHolder and filled by bindViewHolder. Tapping a row
 * dismisses the owning dialog and then executes the action with that dialog's context.
 */
package com.elrolix.secret.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.secretcode.SecretCodeAction;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Declared with the raw adapter type, so onBindViewHolder casts each holder. The cast holds
 * because createActionViewHolder is the only factory used.
 */
class ActionSelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SecretCodeAction> items;
    private ActionSelectDialog dialog;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ActionViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createActionViewHolder(parent, viewType);
    }

    public ActionSelectAdapter(ActionSelectDialog dialog, List<SecretCodeAction> items) {
        this.context = dialog.getContext();
        this.items = items;
        this.dialog = dialog;
    }

    public ActionViewHolder createActionViewHolder(final ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.action_select_item, parent, false);
        return new ActionViewHolder(view);
    }

    public void bindViewHolder(ActionViewHolder holder, int position) {
        final SecretCodeAction action = items.get(position);
        holder.nameView.setText(action.getCode());
        // The title is treated as an image file path. Without one, any pending Picasso load on
        // this recycled ImageView is cancelled first, so a late result from an earlier row cannot
        // overwrite the launcher icon.
        if (TextUtils.isEmpty(action.getTitle())){
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageResource(R.mipmap.ic_launcher);
        } else {
            // The image is resized to a square of action_icon_size pixels and centre-cropped to
            // fill it.
            int size = context.getResources().getDimensionPixelSize(R.dimen.action_icon_size);
            Picasso.get().load(new File(action.getTitle()))
                    .resize(size,size)
                    .centerCrop().into(holder.icon);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before execute, so the sheet is already closing when the action
                // starts.
                dialog.dismiss();
                action.execute(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    class ActionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public  View rootView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.actionIV);
            nameView = (TextView)itemView.findViewById(R.id.actionNameTV);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }


}
