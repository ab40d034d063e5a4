// Stand-in for the BeeCloud payment SDK's BCPay (cn.beecloud:BeeCloud), which no registry serves.
// No payment channel (WeChat, Alipay) exists here, so every request is answered unpaid: FAIL when
// the parameters are incomplete or no channel is available, never SUCCESS. Only a test may queue
// a different answer through answerNextForTest.
package cn.beecloud;

import android.app.Activity;
import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import java.util.Map;

public class BCPay {
    /** Error code for "no payment channel is available on this device". */
    public static final int ERR_CHANNEL_UNAVAILABLE = -12;
    /** Error code for missing or invalid parameters. */
    public static final int ERR_PARAM = -11;

    private static BCPay instance;
    private static String wechatAppId;
    private static volatile String testAnswer;

    private final Context context;

    private BCPay(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay(context);
        }
        return instance;
    }

    /** Returns null on success, else the reason. WeChat is not installed here. */
    public static String initWechatPay(Activity activity, String appId) {
        wechatAppId = appId;
        return "WeChat is not installed";
    }

    /** For tests only: the next request is answered with this result (SUCCESS, FAIL or CANCEL). */
    public static void answerNextForTest(String result) {
        testAnswer = result;
    }

    public void reqPaymentAsync(final PayParams params, final BCCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BCPayResult result;
                String answer = testAnswer;
                testAnswer = null;
                if (params == null || params.channelType == null || params.billTotalFee == null
                        || params.billTotalFee <= 0 || params.billNum == null) {
                    result = new BCPayResult(BCPayResult.RESULT_FAIL, ERR_PARAM, "invalid payment parameters");
                } else if (answer != null) {
                    result = new BCPayResult(answer, 0, "answer set by test");
                } else {
                    result = new BCPayResult(BCPayResult.RESULT_FAIL, ERR_CHANNEL_UNAVAILABLE,
                            params.channelType.name() + " is not available");
                }
                if (callback != null) {
                    callback.done(result);
                }
            }
        }, "bcpay").start();
    }

    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        /** In fen (1/100 yuan). */
        public Integer billTotalFee;
        public String billNum;
        public String buyerId;
        public Map<String, String> optional;
    }
}
