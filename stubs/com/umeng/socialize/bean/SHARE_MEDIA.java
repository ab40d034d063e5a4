// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    FACEBOOK("com.facebook.katana"),
    TWITTER("com.twitter.android"),
    GOOGLEPLUS("com.google.android.gms");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** The app that stands for the platform on the phone. */
    public String getPackageName() {
        return packageName;
    }

    /** The platform of a stored name, or null for an unknown one. */
    public static SHARE_MEDIA convertToEmun(String name) {
        for (SHARE_MEDIA media : values()) {
            if (media.name().equals(name)) {
                return media;
            }
        }
        return null;
    }
}
