/*
 * Starts a payment through the BeeCloud SDK and keeps a record of the latest successful order. pay
 * fills BCPay.PayParams with a generated bill number and the logged-in account as buyer. It then
 * requests the payment asynchronously and relays the outcome to a PaymentCallback on the main
 * thread. On success the order is written as JSON under LAST_ORDER_KEY, where OrderChecker reads
 * it and clears it once the server acknowledges it. Only one order is kept, and each new success
 * replaces the previous record.
 */
package com.elrolix.secret.payment.billing;

import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.service.ServiceRegistry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 支付流程工具类
 */
public class Payment {

    /**
     * Preference key for the single pending order; an empty string means there is none.
     */
    private static final String LAST_ORDER_KEY = "key_last_order_info";

    private Payment(){}

    /**
     * onPending is declared here, but no branch in pay calls it.
     */
    public interface PaymentCallback {
        void onSuccess(int billFee, int rightLevel);
        void onFailure(int errorCode, String detailInfo);
        void onPending();
        void onCancel();
    }

    /**
     * billFee is in fen, as noted at billTotalFee. rightLevel is not sent to the SDK; it is only
     * echoed back to onSuccess.
     */
    public static void pay(Context context, BCReqParams.BCChannelTypes channelType, final int billFee,
                           final String billTitle, final int rightLevel, Map<String, String> optional,
                           final PaymentCallback callback) {
        final BCPay.PayParams payParams = new BCPay.PayParams();
        payParams.channelType = channelType;
        payParams.billTitle = billTitle;
        payParams.billTotalFee = billFee;//单位:分
        payParams.billNum = generateBillNum();
        payParams.buyerId = ServiceRegistry.getLogin().getAccountName(context);
        // Without optional values, whatever default the SDK gives payParams.optional is left in
        // place.
        if (optional != null) {
            payParams.optional = optional;
        }

        BCPay.getInstance(context).reqPaymentAsync(payParams, new BCCallback() {
            @Override
            public void done(final BCResult bcResult) {
                // With no callback the result is dropped, and the order is not saved either,
                // because saving happens inside the success branch.
                if (callback == null) return;

                final BCPayResult payResult = (BCPayResult) bcResult;
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only SUCCESS, FAIL and CANCEL are handled; any other result string calls
                        // nothing.
                        switch(payResult.getResult()){
                            case "SUCCESS":
                                callback.onSuccess(billFee, rightLevel);
                                // The order is saved after onSuccess returns, so an exception
                                // thrown by the callback skips the save.
                                saveLastOrder(payParams);
                                break;
                            case "FAIL":
                                callback.onFailure(payResult.getErrCode(), payResult.getDetailInfo());
                                break;
                            case "CANCEL":
                                callback.onCancel();
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Optional entries are copied as top-level keys after the fixed fields, so an optional key
     * such as "amount" overwrites the fixed value. A JSONException is swallowed, and whatever was
     * put so far is still stored.
     */
    private static void saveLastOrder(BCPay.PayParams payParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("billNum", payParams.billNum);
            jsonObject.put("channelType", payParams.channelType.name());
            jsonObject.put("amount", payParams.billTotalFee);
            jsonObject.put("buyerId", payParams.buyerId);
            jsonObject.put("billTitle", payParams.billTitle);
            if (payParams.optional != null) {
                for (String key : payParams.optional.keySet()) {
                    jsonObject.put(key, payParams.optional.get(key));
                }
            }
        } catch (JSONException e){
        }
        Preferences.putString(LAST_ORDER_KEY, jsonObject.toString());
    }

    public static String getLastOrderInfo() {
        return Preferences.getString(LAST_ORDER_KEY, "");
    }

    public static void clearLastOrder() {
        Preferences.putString(LAST_ORDER_KEY, "");
    }

    /**
     * Both random parts range from 0 to 9999 without zero padding, so the length varies from 16 to
     * 22 characters. For example, 7, a 14-digit timestamp and 305 give 18 characters. Distinct
     * numbers rely on the second-resolution timestamp plus the two random values.
     */
    private static String generateBillNum(){
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        int rand1 = (int) (Math.random()*10000);
        int rand2 = (int) (Math.random()*10000);
        return rand1 + df.format(new Date()) + rand2;
    }
}
