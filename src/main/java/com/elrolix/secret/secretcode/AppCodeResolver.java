/*
 * Maps an entered code to launch actions for hidden apps. It encodes the code with
 * CodeUtils.encode and compares the result with each cached app's startCode. Every match yields
 * one AppLaunchAction, so apps sharing a code give several actions and no match gives an empty
 * list.
 */
package com.elrolix.secret.secretcode;

import android.content.Context;

import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.app.hidden.data.HiddenAppStore.HiddenAppInfo;
import com.elrolix.secret.common.utils.CodeUtils;

import java.util.ArrayList;
import java.util.List;

class AppCodeResolver implements SecretCodeResolver {
    @Override
    public List<SecretCodeAction> resolve(Context context, String code) {
        List<SecretCodeAction> actions = new ArrayList<>();
        for (HiddenAppInfo appInfo : findAppInfos(context, code)) {
            actions.add(new AppLaunchAction(appInfo));
        }
        return actions;
    }

    private List<HiddenAppInfo> findAppInfos(Context context, String code) {
        List<HiddenAppInfo> appInfos = new ArrayList<>();

        for (HiddenAppInfo appInfo : HiddenAppStore.getCachedApps(context)) {
            if (CodeUtils.encode(code).equals(appInfo.startCode)) {
                appInfos.add(appInfo);
            }
        }

        return appInfos;
    }
}
