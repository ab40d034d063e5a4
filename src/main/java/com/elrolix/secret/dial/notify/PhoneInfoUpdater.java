package com.elrolix.secret.dial.notify;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.calls.ContactExtraInfoStore;
import com.elrolix.secret.dial.cloudapi.BlackphoneMarketClient;
import com.elrolix.secret.dial.cloudapi.MobileApiClient;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Looks up the numbers of the call log that have no stored info yet: location and operator
 * (MobileApiClient), and, with marking on, spam marks (BlackphoneMarketClient). Results go to
 * ContactExtraInfoStore and show as list labels.
 */
public class PhoneInfoUpdater {

    private PhoneInfoUpdater() {
    }

    public static void updateNumberInfo(Context context) {
        Set<String> numbers = new LinkedHashSet<>();
        for (CallGroup group : new ArrayList<>(ContactManager.getInstance().getCallLogGroups())) {
            if (!TextUtils.isEmpty(group.number)) {
                numbers.add(ContactActions.normalizePhoneNumber(group.number));
            }
        }
        boolean markEnabled = Preferences.getBoolean(context.getString(R.string.nt_dial_key_mark_enable), false);
        for (String number : numbers) {
            ContactExtraInfoStore.ContactExtraInfo info = ContactExtraInfoStore.getContactInfo(context, number);
            if (info == null || !info.hasPhoneInfo) {
                queryPhoneInfo(context, number);
            }
            if (markEnabled && (info == null || !info.hasMarkInfo)) {
                queryMarkInfo(context, number);
            }
        }
    }

    /**
     * Location and operator; the answer's "showapi_res_body" holds prov, city, name, type,
     * areaCode, postCode, provCode and cityCode.
     */
    public static void queryPhoneInfo(final Context context, final String number) {
        MobileApiClient.getInstance().queryNumber(number, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                Logger.warn("query phone info failed: " + e);
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                JSONObject body = readBody(response, "showapi_res_body");
                if (body == null) {
                    return;
                }
                ContactExtraInfoStore.ContactExtraInfo info = new ContactExtraInfoStore.ContactExtraInfo();
                info.phoneNumber = number;
                info.province = body.optString("prov");
                info.city = body.optString("city");
                info.operatorName = body.optString("name");
                info.operatorType = body.optInt("type");
                info.areaCode = body.optString("areaCode");
                info.postCode = body.optString("postCode");
                info.provinceCode = body.optString("provCode");
                info.cityCode = body.optString("cityCode");
                ContactExtraInfoStore.savePhoneInfo(context, info);
            }
        });
    }

    /**
     * Spam marks; the answer's "data" holds isBlack, markCount and message.
     */
    public static void queryMarkInfo(final Context context, final String number) {
        BlackphoneMarketClient.getInstance().checkMobile(number, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                Logger.warn("query mark info failed: " + e);
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                JSONObject data = readBody(response, "data");
                if (data == null) {
                    return;
                }
                ContactExtraInfoStore.ContactExtraInfo info = new ContactExtraInfoStore.ContactExtraInfo();
                info.phoneNumber = number;
                info.isBlackNumber = data.optBoolean("isBlack");
                info.markCount = data.optInt("markCount");
                info.blackMessage = data.optString("message");
                ContactExtraInfoStore.saveMarkInfo(context, info);
            }
        });
    }

    private static JSONObject readBody(ApiResponse response, String field) {
        if (response == null || response.getCode() != 200 || response.getBody() == null) {
            Logger.warn("number lookup answered " + (response == null ? "nothing" : response.getCode()));
            return null;
        }
        try {
            return new JSONObject(new String(response.getBody(), StandardCharsets.UTF_8)).optJSONObject(field);
        } catch (Exception e) {
            Logger.warn("bad number lookup answer: " + e);
            return null;
        }
    }
}
