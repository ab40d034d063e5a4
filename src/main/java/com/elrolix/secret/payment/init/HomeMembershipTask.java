/*
 * Fetches the signed-in account's membership pay info from the server and hands the raw JSON to
 * MembershipConfig.saveMemberInfo for storage. It runs as an InitTask declared for the application
 * and home phases, with the home phase skipped. It runs asynchronously and process-restricted,
 * with a two-day minimum interval.
 */
package com.elrolix.secret.payment.init;

import android.content.Context;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.api.ApiUrls;
import com.elrolix.secret.common.download.ResultCallback;
import com.elrolix.secret.common.net.request.PostRequest;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.payment.billing.MembershipConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HomeMembershipTask extends InitTask {

    public HomeMembershipTask(Context context) {
        super(context);
    }

    @Override
    protected int getRuntime() {
        return RunPhase.application.getFlag() | RunPhase.home.getFlag();
    }

    @Override
    protected boolean isSkipped(RunPhase runPhase) {
        return runPhase == RunPhase.home;
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        // Only a signed-in account fetches its membership pay info
        if (!ServiceRegistry.getLogin().isLoggedIn(context)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The device id is read from preferences and sent as an empty string when none was saved.
        // accountType is the login status number turned into text.
        params.put("deviceId", Preferences.getString("key_device_id", ""));
        params.put("accountType", "" + ServiceRegistry.getLogin().getStatus(context));
        params.put("uid", ServiceRegistry.getLogin().getAccountName(context));
        PostRequest request = (PostRequest) NetManager.getInstance().newPostRequest().setUrl(ApiUrls.buildUrl("membershipPayInfo"));
        // The parameters are sent as query params on the POST URL. The request is queued, and one
        // of the callbacks fires later.
        request.setQueryParams(params).enqueue(new ResultCallback() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                // The whole response object is stored as one string, without checking the code or
                // any field.
                MembershipConfig.saveMemberInfo(jsonObject.toString());
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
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
    protected long getMinInterval() {
        return TimeUnit.DAYS.toMillis(2);
    }
}
