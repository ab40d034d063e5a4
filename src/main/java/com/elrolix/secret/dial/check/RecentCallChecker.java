/*
 * Reports this dial service as supported only while PrivateContactHelper returns at least one
 * private contact.
 */
package com.elrolix.secret.dial.check;

import android.content.Context;

import com.elrolix.secret.common.service.DialService;
import com.elrolix.secret.dial.calls.PrivateContactHelper;

public class RecentCallChecker implements DialService {

    @Override
    public boolean isSupported(Context context) {
        return PrivateContactHelper.getPrivateContacts(context).size() > 0 ? true : false;
    }

}
