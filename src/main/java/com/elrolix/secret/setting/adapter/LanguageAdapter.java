/*
 * Lists language names and shows a check mark on the row at currentIndex. Tapping a row opens a
 * confirm dialog for that language. Confirming saves the matching key from R.array.language_keys
 * and sets LocaleHelper's override flag. It then sends an app-local broadcast and finishes the
 * activity that hosts the list. The row position indexes the passed list and both string arrays,
 * so all three must share one order.
 */
package com.elrolix.secret.setting.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.base.util.LocaleHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.DialogUtils;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> languages;

    /**
     * Set only in the constructor, so the check mark does not move until a new adapter is made.
     */
    private int currentIndex;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLanguage((LanguageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLanguageViewHolder(parent, viewType);
    }

    /**
     * The context must be an Activity: the dialog is built on it and confirming casts it to
     * Activity to finish it.
     */
    public LanguageAdapter(Context context, List<String> languages, int currentIndex) {
        this.context = context;
        this.languages = languages;
        this.currentIndex = currentIndex;
    }

    public LanguageViewHolder createLanguageViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new LanguageViewHolder(inflater.inflate(R.layout.language_item, parent, false));
    }

    public void bindLanguage(final LanguageViewHolder holder, final int position) {
        holder.nameText.setText(languages.get(position));
        // Set on every bind because holders are reused and may still show the mark from another
        // row.
        holder.checkedIcon.setVisibility(position == currentIndex ? View.VISIBLE : View.GONE);

        // The listener captures the position at bind time, and that position picks the language in
        // the dialog.
        holder.languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeDialog(position);
            }
        });
    }

    private void showChangeDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dlg_title_info);
        // The name in the message comes from the language array resource, not from the list given
        // to the constructor.
        String[] languages = context.getResources().getStringArray(R.array.language);
        builder.setMessage(context.getString(R.string.change_language_confirm, languages[position]));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.change_language, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The key at the same position is what gets saved, for example position 2 saves
                // language_keys[2].
                String[] languageKeys = context.getResources().getStringArray(R.array.language_keys);
                LocaleHelper.saveLanguage(languageKeys[position]);
                // The language is saved before the broadcast, so receivers that read it see the
                // new value; the activity finishes last.
                notifyLanguageChanged();
                ((Activity)context).finish();
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

    private void notifyLanguageChanged() {
        // The flag is set before sending, so receivers already see override enabled.
        LocaleHelper.localeOverrideEnabled = true;
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.language.changed");
        // LocalBroadcastManager delivers only to receivers registered with it inside this app.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    public int getItemCount() {
        return languages == null ? 0 : languages.size();
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView checkedIcon;
        public ViewGroup languageLayout;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.languageTV);
            checkedIcon = (ImageView) itemView.findViewById(R.id.checkedIV);
            languageLayout = (ViewGroup) itemView.findViewById(R.id.languageLL);
        }
    }
}
