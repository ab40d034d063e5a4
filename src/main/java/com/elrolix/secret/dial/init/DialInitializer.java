/*
 * Sets up the dial feature at app start. In the main process, and only when call-log and contacts
 * read permission are already granted, the constructor registers one observer over phone contacts,
 * the call log and the private-contact table. Each change there makes the contact manager reload
 * when permitted. The task runs asynchronously, and executing it syncs call logs through the
 * private-contact helper.
 */
package com.elrolix.secret.dial.init;

import android.Manifest;
import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.ContentObserverHelper;
import com.elrolix.secret.dial.calls.PrivateContactContract;
import com.elrolix.secret.dial.calls.PrivateContactHelper;
import com.elrolix.secret.dial.notify.ContactManager;

public class DialInitializer extends InitTask{

    public DialInitializer(Context context) {
        super(context);
        if (AppHelper.isMainProcess(context) && PermissionUtils.hasPermissions(context, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS)) {
            // The observer is registered with the registry's context rather than the constructor's
            // context, and only when the check above passes at construction time.
            ContentObserverHelper.getInstance().registerObserver(ServiceRegistry.getContext(), new Runnable() {
                @Override
                public void run() {
                    ContactManager.getInstance().reloadIfPermitted();
                }
            }, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CallLog.Calls.CONTENT_URI, PrivateContactContract.CONTENT_URI);
        }
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        PrivateContactHelper.syncCallLogs(context);

    }
}
