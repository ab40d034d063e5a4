/*
 * Turns a broadcast carrying the break-in action into a stored record by passing its package-name
 * and capture-path extras to BreakInRecords.insertRecord. Intents with any other action are
 * ignored.
 */
package com.elrolix.secret.breakin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.breakin.data.BreakInRecords;

public class BreakInReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConstants.breakInAction.equals(intent.getAction())) {
            BreakInRecords.insertRecord(context, intent.getStringExtra(AppConstants.keyPackageName),
                    intent.getStringExtra(AppConstants.keyCapturePath));
        }
    }
}
