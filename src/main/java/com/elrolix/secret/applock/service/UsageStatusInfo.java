/*
 * Parcelable pair of package name and activity class name for a foreground app, passed in
 * broadcasts between services. Equality matches class names when both are set and package names
 * otherwise.
 */
package com.elrolix.secret.applock.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * App 使用状态，包括app的包名及activity的类名
 *
 */
public class UsageStatusInfo implements Parcelable {
    public String packageName;

    public String className;

    public UsageStatusInfo() {

    }

    public UsageStatusInfo(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public String getKey() {
        // Plain concatenation with no separator; package "a.b" with class "a.b.Main" gives
        // "a.ba.b.Main", and an empty class gives just "a.b".
        return packageName + (TextUtils.isEmpty(className) ? "" : className);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(packageName);
        dest.writeString(className);
    }

    protected UsageStatusInfo(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
    }

    public static final Creator<UsageStatusInfo> CREATOR = new Creator<UsageStatusInfo>() {
        public UsageStatusInfo createFromParcel(Parcel source) {
            return new UsageStatusInfo(source);
        }

        public UsageStatusInfo[] newArray(int size) {
            return new UsageStatusInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        UsageStatusInfo appInfo = (UsageStatusInfo) obj;

        // When both class names are set, the classes are compared; when either one is empty, the
        // packages are compared.
        if (!TextUtils.isEmpty(this.className) && !TextUtils.isEmpty(appInfo.className)) {
            return this.className.equals(appInfo.className);
        } else if (TextUtils.isEmpty(this.className) && TextUtils.isEmpty(appInfo.className)) {
            return this.packageName.equals(appInfo.packageName);
        } else {
            return this.packageName.equals(appInfo.packageName);
        }
    }

    @Override
    public int hashCode() {
        // A constant hash keeps equal objects on equal hashes even though equals may compare by
        // class or by package.
        return 0;
    }

    @Override
    public String toString() {
        return packageName + "/" + className;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
