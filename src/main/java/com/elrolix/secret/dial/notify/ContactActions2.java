package com.elrolix.secret.dial.notify;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrolix.secret.common.utils.Toaster;

import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.calls.ContactExtraInfoStore;

/**
 * Static helpers to call, text or copy a number, and to build its location label.
 */
public class ContactActions2 {

    private ContactActions2() {
    }

    /**
     * Empty numbers are ignored. The context is cast to Activity for the permission request, and
     * the call starts only once CALL_PHONE is granted.
     */
    public static void callPhone(final Context context, final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        PermissionUtils.requestPermissions((Activity) context, new NoOpPermissionCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onAllPermissionsGranted() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        }, new String[]{Manifest.permission.CALL_PHONE});
    }

    public static void sendSms(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // Opens the SMS composer addressed to the number with an empty body; no permission is
        // requested.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber)));
        intent.putExtra("sms_body", "");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void copyNumber(final Context context, final String phoneNumber) {
        ClipboardHelper.getInstance(context).setPlainText("weimi", phoneNumber);
        // The toast shows the number followed by the copied message.
        Toaster.makeText(context, phoneNumber + context.getString(R.string.phone_number_copyed) , Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns "" when no extra info exists. A non-empty city different from the province is
     * appended to it, e.g. "A" + "B" gives "AB". The operator follows after a space.
     */
    public static String buildContactLabel(Context context, String originPhoneNumber) {
        ContactExtraInfoStore.ContactExtraInfo extraInfo = ContactExtraInfoStore.getContactInfo(context, originPhoneNumber);
        if (extraInfo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String province = extraInfo.province;
        if (!TextUtils.isEmpty(extraInfo.city) && !extraInfo.city.equals(province)) {
            province += extraInfo.city;
        }
        sb.append(province);
        String operatorName = extraInfo.getOperatorName(context);
        if (!TextUtils.isEmpty(operatorName)) {
            sb.append(" " + operatorName);
        }

        return sb.toString();
    }
}
