/*
 * Pairs a share activity found by the package manager with the intent that launches it. Such pairs
 * sort so that activities from a fixed list of preferred packages come first, in list order, ahead
 * of all other packages.
 */
package com.elrolix.secret.common.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ShareTarget implements Comparable {

    public ResolveInfo resolveInfo;
    public Intent intent;

    /**
     * A package's priority is its first position in this list, and a lower index sorts earlier.
     */
    private static List<String> preferredPackages = new ArrayList<>();

    static {
        preferredPackages.add("com.tencent.mm");
        preferredPackages.add("com.tencent.mobileqq");
        preferredPackages.add("com.whatsapp");
        preferredPackages.add("com.facebook.orca");
        preferredPackages.add("jp.naver.line.android");
        preferredPackages.add("com.facebook.katana");
        preferredPackages.add("com.facebook.katana");
        preferredPackages.add("com.dropbox.android");
    }

    public ShareTarget() {

    }

    @Override
    public int compareTo(@NonNull Object o) {
        return this.compareByPriority((ShareTarget) o);

    }

    /**
     * Decides what order the targets are listed with preferred targets being
     * displayed first.
     */
    public int compareByPriority(@NonNull ShareTarget other) {
        final int priority = priorityOf(this.resolveInfo.activityInfo.packageName);
        final int otherPriority = priorityOf(other.resolveInfo.activityInfo.packageName);
        // Example: a package at index 2 against an unlisted one compares 2 with Integer.MAX_VALUE,
        // returns -1, and this target is listed first.
        if (priority < otherPriority) {
            return -1;
        } else if (priority > otherPriority) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Scans from the start and returns the first matching index. Unlisted packages all get
     * Integer.MAX_VALUE, so they tie with each other and sort after every preferred package.
     */
    private int priorityOf(String packageName) {
        for (int index = 0; index < preferredPackages.size(); index++) {
            if (preferredPackages.get(index).equals(packageName)) {
                return index;
            }
        }
        return Integer.MAX_VALUE;
    }
}
