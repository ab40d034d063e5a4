/*
 * Lists the device contacts that have a positive contact id so the user can pick several, and
 * returns the picks as PrivateContactHelper.PrivateContact items. onCreate builds the list once
 * through initRecyclerView. Choosing any menu item reads the adapter's current selection. An empty
 * pick shows a tip; otherwise the activity finishes with RESULT_OK and the list under the "data"
 * extra.
 */
package com.elrolix.secret.dial.ui;

import android.app.Activity;
import com.elrolix.secret.common.utils.Toaster;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.dial.adapter.ContactSelectAdapter;
import com.elrolix.secret.dial.calls.CallLogManager;
import com.elrolix.secret.dial.calls.PrivateContactHelper;
import com.elrolix.secret.dial.model.ContactEntry;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends ToolbarActivity {

    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    private LinearLayoutManager layoutManager;
    private ContactSelectAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_select_activity);

        setToolbarTitle(getString(R.string.contact_select_title));

        initRecyclerView();
    }

    private void initRecyclerView() {
        // Contacts are loaded synchronously during onCreate, before the adapter is attached.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ContactSelectAdapter(this, loadSelectableContacts());
        mRecyclerView.setAdapter(adapter);
    }

    private List<ContactEntry> loadSelectableContacts() {
        List<ContactEntry> result = new ArrayList<>();
        for (ContactEntry contactEntry : CallLogManager.getContacts(this)) {
            // Entries whose contact id is 0 or negative are skipped and never offered for
            // selection.
            if (contactEntry.getContactId() > 0) {
                result.add(contactEntry);
            }
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item goes through this path. With nothing selected it shows no_select_tip,
        // returns false and keeps the activity open.
        List<ContactEntry> contactEntries = adapter.getSelectedContacts();
        if (contactEntries.size() == 0) {
            Toaster.makeText(this, getString(R.string.no_select_tip), Toast.LENGTH_SHORT).show();
            return false;
        }
        Intent intent = new Intent();
        // The raw ArrayList cast lets the whole list go in as a single extra, to be read back
        // under the key "data".
        intent.putExtra("data", (ArrayList) toResultItems(contactEntries));
        setResult(Activity.RESULT_OK, intent);
        finish();

        return true;
    }

    /**
     * Copies only contactId, name and phoneNumber from each entry and keeps the adapter's order,
     * so n selected entries give n items.
     */
    private List<PrivateContactHelper.PrivateContact> toResultItems(List<ContactEntry> contactEntries) {
        List<PrivateContactHelper.PrivateContact> result = new ArrayList<>();

        for (ContactEntry contactEntry : contactEntries) {
            PrivateContactHelper.PrivateContact privateContact = new PrivateContactHelper.PrivateContact();
            privateContact.contactId = contactEntry.getContactId();
            privateContact.name = contactEntry.getName();
            privateContact.phoneNumber = contactEntry.getPhoneNumber();
            result.add(privateContact);
        }

        return result;
    }
}
