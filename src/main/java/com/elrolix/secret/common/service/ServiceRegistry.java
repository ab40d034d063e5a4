/*
 * Holds one implementation per service type in a static map, so shared code reaches the vault,
 * payment, lock and other services without depending on their implementations. register stores a
 * service, and the typed getters cast what get returns. Services have to be registered before
 * first use.
 */
package com.elrolix.secret.common.service;

import android.app.Application;
import android.content.Context;

import com.elrolix.secret.base.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    public enum ServiceType {
        VAULT(1),
        PAY(2),
        LOGIN(3),
        LOCK(4),
        SECURITY(5),
        DUAL(6),
        FEEDBACK(7),
        DIAL(8);

        private int id;

        ServiceType(int i) {
            id = i;
        }
    }

    private ServiceRegistry() {

    }

    /**
     * Keyed by ServiceType.id; registering the same type again replaces the earlier service.
     */
    private static Map<Integer, AppService> services = new HashMap<>();

    public static Context getContext() {
        return AppHelper.getContext();
    }

    public static Application getApplication() {
        return AppHelper.getApplication();
    }

    /**
     * Each getter returns null if its type was never registered, and throws ClassCastException if
     * a different kind of service was registered under that type.
     */
    public static VaultService getVault() {
        return (VaultService) get(ServiceType.VAULT);
    }

    public static PayService getPay() {
        return (PayService) get(ServiceType.PAY);
    }

    public static LoginService getLogin() {
        return (LoginService) get(ServiceType.LOGIN);
    }

    public static AppLockService getLock() {
        return (AppLockService) get(ServiceType.LOCK);
    }

    public static FeedbackService getFeedback() {
        return (FeedbackService) get(ServiceType.FEEDBACK);
    }

    public static SecurityService getSecurity() {
        return (SecurityService) get(ServiceType.SECURITY);
    }

    public static ToggleService getDual() {
        return (ToggleService) get(ServiceType.DUAL);
    }

    public static DialService getDial() {
        return (DialService) get(ServiceType.DIAL);
    }

    public static void register(ServiceType type, AppService service) {
        services.put(type.id, service);
    }

    public static AppService get(ServiceType type) {
        return services.get(type.id);
    }
}
