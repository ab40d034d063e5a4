// Stand-in for the BeeCloud payment SDK (cn.beecloud:BeeCloud), which no registry serves.
// It only keeps the app id and sandbox flag that the app sets; there is no payment backend behind it.
package cn.beecloud;

public class BeeCloud {
    private static String appId;
    private static String appSecret;
    private static boolean sandbox;

    public static void setSandbox(boolean isSandbox) {
        sandbox = isSandbox;
    }

    public static void setAppIdAndSecret(String id, String secret) {
        appId = id;
        appSecret = secret;
    }

    static String getAppId() {
        return appId;
    }

    static boolean isSandbox() {
        return sandbox;
    }
}
