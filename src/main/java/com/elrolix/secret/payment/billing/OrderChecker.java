/*
 * Reports the last completed payment to the server's checkOrderStatus endpoint. It reads the order
 * JSON that Payment saved after a successful charge and sends it together with device and account
 * identifiers. On success it clears the order through Payment.clearLastOrder so the order is sent
 * only once. On failure the order stays stored, and a later call sends it again.
 */
package com.elrolix.secret.payment.billing;

import android.text.TextUtils;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.api.ApiUrls;
import com.elrolix.secret.common.download.ResultCallback;
import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.net.request.PostRequest;
import com.elrolix.secret.common.service.ServiceRegistry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 订单检查器
 */
public class OrderChecker {

    private OrderChecker(){}

    /**
     * Does nothing when no order is pending, which is the state after clearLastOrder stores an
     * empty string.
     */
    public static void checkOrderStatus() {
        String orderInfo = Payment.getLastOrderInfo();
        if (TextUtils.isEmpty(orderInfo)) return;

        Map<String, String> params = new HashMap<>();
        // An empty device id is sent when nothing is stored under "key_device_id".
        params.put("deviceId", Preferences.getString("key_device_id", ""));
        params.put("accountType", "" + ServiceRegistry.getLogin().getStatus(ServiceRegistry.getContext()));
        params.put("uid", ServiceRegistry.getLogin().getAccountName(ServiceRegistry.getContext()));
        params.put("orderInfo", orderInfo);

        ((PostRequest) NetManager.getInstance().newPostRequest()
                .setUrl(ApiUrls.buildUrl("checkOrderStatus")))
                .setQueryParams(params)
                .enqueue(new ResultCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject result) {
                        // Neither the code nor the result is inspected; any success response
                        // clears the pending order.
                        Payment.clearLastOrder();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.error2("check order status error", "error", errorMessage);
                    }
                });
    }
}
