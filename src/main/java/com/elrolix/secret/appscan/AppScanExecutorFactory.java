/*
 * Maps an AI type code to a scan executor for one messaging app, bound to the given vault id. An
 * unknown code yields null, which the caller has to check.
 */
package com.elrolix.secret.appscan;

import android.content.Context;

class AppScanExecutorFactory {

    public static AppScanExecutor createExecutor(Context context, int aiType, long vaultId) {
        AppScanExecutor executor = null;
        // Codes 100 to 104 select the QQ, WeChat, WhatsApp, Momo and LINE executors, in that
        // order.
        switch (aiType) {
            case 100:
                executor = new QqAppScanExecutor(context, vaultId);
                break;

            case 101:
                executor = new WeChatAppScanExecutor(context, vaultId);
                break;

            case 102:
                executor = new WhatsAppAppScanExecutor(context, vaultId);
                break;

            case 103:
                executor = new MomoAppScanExecutor(context, vaultId);
                break;

            case 104:
                executor = new LineAppScanExecutor(context, vaultId);
                break;

            default:
                break;
        }

        return executor;
    }
}
