/*
 * Asks the server's checkVipStatus endpoint for the logged-in account's membership and stores the
 * answer through Membership.updateRightInfo. Callers learn the outcome through VipStatusCallback.
 * When showError is set, a failed request also opens an error dialog whose positive button leads
 * to feedback. Without a login no request is made, and the callback fails at once.
 */
package com.elrolix.secret.payment.billing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.common.api.ApiUrls;
import com.elrolix.secret.common.download.ResultCallback;
import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.net.request.PostRequest;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.calculator.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 会员状态检查工具
 */
public class VipStatusChecker {

    public interface VipStatusCallback {
        void onVipSuccess();
        void onVipFailure(String errorMessage);
    }

    private VipStatusChecker(){}

    /**
     * context is used for the login checks and, when showError is set, for building the dialog.
     * callback may be null.
     */
    public static void checkVipStatus(final Context context, final boolean showError, final VipStatusCallback callback){
        if (!ServiceRegistry.getLogin().isLoggedIn(context)){
            if (callback != null) {
                // The failure message is the literal "not login", which lets callers tell this
                // case apart from server errors.
                callback.onVipFailure("not login");
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Sends the same three identity parameters as OrderChecker; an unset device id goes out as
        // an empty string.
        params.put("deviceId", Preferences.getString("key_device_id", ""));
        params.put("accountType", "" + ServiceRegistry.getLogin().getStatus(context));
        params.put("uid", ServiceRegistry.getLogin().getAccountName(context));
        ((PostRequest) NetManager.getInstance().newPostRequest()
                .setUrl(ApiUrls.buildUrl("checkVipStatus")))
                .setQueryParams(params)
                .enqueue(new ResultCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject result) {
                        // A null result skips the right-info update but still counts as success
                        // for the callback.
                        if (result != null) {
                            Membership.updateRightInfo(result.optString("memberInfo"));
                        }
                        if (callback != null) {
                            callback.onVipSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // The dialog is shown before the callback runs.
                        if (showError){
                            showRequestError(context, errorCode, errorMessage);
                        }

                        if (callback != null) {
                            callback.onVipFailure(errorMessage);
                        }
                    }
                });
    }

    /**
     * Picks the displayed text. With no network the message becomes network_error; otherwise an
     * errorCode of 0 replaces it with service_error, and any other code keeps the server's
     * message. For example, code 500 with the network up shows the server text, while any code
     * while offline shows network_error.
     */
    private static void showRequestError(Context context, int errorCode, String errorMessage) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            errorMessage = context.getString(R.string.network_error);
        } else if (errorCode == 0) {
            errorMessage = context.getString(R.string.service_error);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.dlg_title_error);
        // normal_request_error is formatted with the code and the chosen message.
        dialogBuilder.setMessage(context.getString(R.string.normal_request_error, errorCode, errorMessage));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setPositiveButton(R.string.feedback_contact, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ServiceRegistry.getFeedback().show();
            }
        });
        DialogUtils.adjustLineSpacing(dialogBuilder.show());
    }
}
