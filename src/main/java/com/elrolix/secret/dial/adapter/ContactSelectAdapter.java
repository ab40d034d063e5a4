/*
 * Shows a fixed list of contacts with checkboxes and collects the ones the user ticks. The
 * selection lives in a set held by the adapter rather than in the views. Each bind restores a
 * recycled row's checkbox from that set, and getSelectedContacts reads from it.
 */
package com.elrolix.secret.dial.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.model.ContactEntry;
import com.elrolix.secret.dial.view.AvatarView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactSelectAdapter extends RecyclerView.Adapter<ContactSelectAdapter.ContactSelectViewHolder> {
    /**
     * Membership depends on ContactEntry's equals and hashCode; a contact ticked twice is stored
     * once.
     */
    private Set<ContactEntry> selectedContacts = new HashSet<>();
    private List<ContactEntry> contacts;
    private Context context;

    public ContactSelectAdapter(Context context, List<ContactEntry> contacts) {
        this.context = context;
        // Keeps the caller's list rather than a copy; null shows no rows.
        this.contacts = contacts;
    }

    @NonNull
    @Override
    public ContactSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ContactSelectViewHolder(inflater.inflate(R.layout.contact_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactSelectViewHolder holder, int position) {
        final ContactEntry contact = contacts.get(position);

        // 头像
        holder.avatarView.bindAvatar(contact.getName(), contact.getNumber());

        // 联系人名
        holder.contactNameView.setText(contact.getName());

        // 选中与取消选中状态
        holder.checkBox.setChecked(selectedContacts.contains(contact));

        // A tap anywhere in the row flips the checkbox, then the set is updated to match the new
        // checked state.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    selectedContacts.add(contact);
                } else {
                    selectedContacts.remove(contact);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    static class ContactSelectViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup rootView;
        public AvatarView avatarView;
        public TextView contactNameView;
        public CheckBox checkBox;

        public ContactSelectViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            avatarView = itemView.findViewById(R.id.avatarView);
            contactNameView = itemView.findViewById(R.id.contactNameTV);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    /**
     * 获取已经选中的联系人
     */
    public List<ContactEntry> getSelectedContacts() {
        // Returns a new list each call, so callers can change it without touching the selection;
        // its order follows the HashSet, not the display order.
        return new ArrayList<>(selectedContacts);
    }
}
