package com.elrolix.secret.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.dial.calls.CallLogManager;
import com.elrolix.secret.dial.notify.ContactManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialActivityTest {

    @Test
    public void typingOnTheT9PadFindsAContact() throws Exception {
        PhoneFixture phone = new PhoneFixture();
        phone.addContact(1, "Alice Smith", "13800000001");
        phone.addContact(2, "张三", "13900000002");
        phone.addContact(3, "Bob", "13700000003");
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);

        final DialActivity activity = Robolectric.buildActivity(DialActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the activity loads the phone's contacts in the background once it has the permissions
        assertTrue(PhoneFixture.waitFor(5000, () -> CallLogManager.getContactByNumber("13900000002") != null));
        Thread.sleep(300);

        activity.findViewById(R.id.t9Item9).performClick();
        activity.findViewById(R.id.t9Item7).performClick();

        final View filterView = activity.findViewById(R.id.contactFilterView);
        final RecyclerView list = filterView.findViewById(R.id.recyclerView);
        assertTrue(PhoneFixture.waitFor(5000, () -> list.getAdapter().getItemCount() == 1));
        assertEquals("97", activity.getInputText());
        assertEquals(View.GONE, activity.findViewById(R.id.callLogView).getVisibility());
        assertEquals("张三", ContactManager.getInstance().getFilteredContacts().get(0).getName());
    }
}
