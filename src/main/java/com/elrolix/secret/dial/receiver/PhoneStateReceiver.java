/*
 * Routes two broadcasts: a phone state change is passed to PhoneCallManager with the state read
 * from TelephonyManager, and a custom action marks missed calls as viewed.
 */
package com.elrolix.secret.dial.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.elrolix.secret.dial.notify.DialNotifier;
import com.elrolix.secret.dial.notify.PhoneCallManager;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The state comes from TelephonyManager, not the intent, and the number passed is
                // empty, so a ringing state does nothing here while IDLE still restores the ringer
                // and checks missed calls.
                int callState = telMgr.getCallState();
                PhoneCallManager.getInstance(context).onPhoneStateChanged(callState, "", true);
                break;
            case "com.elrolix.secret.action.cancel.notification":
                DialNotifier.markMissingCallViewed(context);
                break;
        }

    }
}
