/*
 * Binds the contact list into a RecyclerView, starting from a copy of ContactManager's filtered
 * contacts and replaceable through setContacts. Each row shows avatar, name, number with label,
 * and WeChat/QQ icons when the contact has those ids. Section headers appear on the first row and
 * where positively marked contacts give way to negatively marked ones. In search results, the
 * matched keyword is highlighted in the name or number. A long press opens a dialog whose delete
 * callback removes the contact from both the manager and this list.
 */
package com.elrolix.secret.dial.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.model.ContactEntry;
import com.elrolix.secret.dial.notify.ContactActions;
import com.elrolix.secret.dial.notify.ContactJumper;
import com.elrolix.secret.dial.notify.ContactManager;
import com.elrolix.secret.dial.notify.ViewUtils;
import com.elrolix.secret.dial.ui.ContactActionDialog;
import com.elrolix.secret.dial.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表的UI绑定<br>
 *
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    private List<ContactEntry> contacts;
    private Context context;

    public ContactAdapter(Context context) {
        this.context = context;
        // Copies the manager's filtered contacts, so later changes to that list don't reach the
        // rows until setContacts is called.
        contacts = new ArrayList<>(ContactManager.getInstance().getFilteredContacts());
    }

    /**
     * 设置需要展示的通讯录信息
     */
    public void setContacts(List<ContactEntry> contacts) {
        // Stores the caller's list, so removals made by the delete callback below also change that
        // list; null shows no rows.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ContactViewHolder(inflater.inflate(R.layout.contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        final ContactEntry contact = contacts.get(position);

        // Hidden first so a recycled holder that showed a header does not keep it; the two rules
        // below turn it back on.
        holder.titleView.setVisibility(View.GONE);

        // 头像
        holder.avatarView.bindAvatar(contact.getName(), contact.getNumber());

        // 联系人名
        holder.contactNameView.setText(contact.getName());

        // 联系人号码
        holder.contactNumberView.setText(buildContactInfo(contact));

        // 微信跳转图标
        holder.weChatIcon.setVisibility(contact.getWeChatId() > 0 ? View.VISIBLE : View.GONE);

        // QQ跳转图标
        holder.qqIcon.setVisibility(contact.getQqId() > 0 ? View.VISIBLE : View.GONE);

        // 按区间添加标题
        if (position == 0) {
            holder.titleView.setVisibility(View.VISIBLE);
            // For row 0, if no contact has a positive yellow mark the yellow-contacts title is
            // used, otherwise the all-contacts title.
            holder.titleView.setText(hasNoYellowContacts() ? R.string.title_yellow_contacts : R.string.title_all_contacts);
        }
        // A second header goes where the previous row's mark is positive and this row's is
        // negative; a mark of zero matches neither side. Example: marks [2, 1, -1, -1] give the
        // all-contacts title at row 0 and the yellow-contacts title at row 2.
        if (contacts.size() > 1 && contact.getYellowMark() < 0 && position > 0 && contacts.get(position - 1).getYellowMark() > 0) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(R.string.title_yellow_contacts);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActions.callPhone(context, contact.getNumber());
            }
        });

        // 长按联系人
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The cast requires an Activity context; any other Context throws on long press.
                ContactActionDialog dialog = new ContactActionDialog((Activity) context, contact);
                dialog.setListener(new ContactActionDialog.ContactDeletedListener() {
                    @Override
                    public void onContactDeleted(ContactEntry contact) {
                        // Removes from the shared manager first, then from this adapter's list,
                        // and redraws every row because the positions after the removed one shift.
                        ContactManager.getInstance().removeContact(contact);
                        // 删除列表中的联系人信息
                        contacts.remove(contact);
                        notifyDataSetChanged();
                    }
                });
                dialog.show();
                // Returning true consumes the long press so the tap listener does not also dial.
                return true;
            }
        });

        // 点击通讯录微信图标
        holder.weChatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeChat(contact);
            }
        });

        // 点击通讯录QQ图标
        holder.qqIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQq(contact);
            }
        });

        // 搜索时高亮匹配关键词
        switch (contact.getMatchType()) {
            // Only these two match types highlight; any other type keeps the plain text set above.
            case SearchByName:
                ViewUtils.highlightText(holder.contactNameView, contact.getName(), contact.getKeyword().toString());
                break;
            case SearchByPhoneNumber:
                // Highlights inside the same number-plus-label text set above, so the keyword is
                // searched in what is displayed.
                ViewUtils.highlightText(holder.contactNumberView, buildContactInfo(contact), contact.getKeyword().toString());
                break;
        }
    }

    private String buildContactInfo(ContactEntry contact) {
        StringBuilder builder = new StringBuilder();
        // Result is the phone number, followed by a space and the label when the label is
        // non-empty.
        builder.append(contact.getPhoneNumber());
        String label = ContactActions.buildContactLabel(context, contact.getPhoneNumber());
        if (!TextUtils.isEmpty(label)) {
            builder.append(" " + label);
        }
        return builder.toString();
    }

    private void openWeChat(ContactEntry contact) {
        // A contact with an empty number makes the icon tap do nothing, even when it has a WeChat
        // id.
        if (TextUtils.isEmpty(contact.getNumber())) {
            return;
        }
        // WeChat opens with the WX_SESSION target; QQ below uses QQ_VOICE.
        ContactJumper.jump(context, contact.getWeChatId(), ContactJumper.JumpTarget.WX_SESSION);
    }

    private void openQq(ContactEntry contact) {
        if (TextUtils.isEmpty(contact.getNumber())) {
            return;
        }
        ContactJumper.jump(context, contact.getQqId(), ContactJumper.JumpTarget.QQ_VOICE);
    }

    @Override
    public int getItemCount() {
        // Null check needed because setContacts may store null.
        return contacts == null ? 0 : contacts.size();
    }

    /**
     * 是否所有联系人都在黄页保护之外
     */
    private boolean hasNoYellowContacts() {
        // Scans the whole list each time row 0 is bound; an empty list returns true.
        for (ContactEntry contactEntry : contacts) {
            if (contactEntry.getYellowMark() > 0) {
                return false;
            }
        }
        return true;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public AvatarView avatarView;
        public TextView contactNameView;
        public TextView contactNumberView;
        public ImageView weChatIcon;
        public ImageView qqIcon;
        public View rootView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleTV);
            contactNameView = itemView.findViewById(R.id.contactNameTV);
            contactNumberView = itemView.findViewById(R.id.contactNumberTV);
            rootView = itemView.findViewById(R.id.rootView);
            weChatIcon = itemView.findViewById(R.id.weChatIV);
            qqIcon = itemView.findViewById(R.id.qqIV);
            avatarView = itemView.findViewById(R.id.avatarView);
        }
    }
}
