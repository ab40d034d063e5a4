/*
 * Holds the activities that can handle each share action and MIME type, sorted by ShareTarget
 * priority. preload asks the package manager about single and multiple sends of images, videos and
 * plain text, and stores each non-empty result in a static map. getTargets reads the map back with
 * the same action and type, so it finds nothing until preload has run.
 */
package com.elrolix.secret.common.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareTargetCache {

    private static Map<String, List<ShareTarget>> targetsCache = new HashMap<>();

    private ShareTargetCache() {

    }

    public static List<ShareTarget> getTargets(String action, String type) {
        // Returns null when the pair was never loaded or no activity matched it.
        return targetsCache.get(buildKey(action, type));
    }

    public static void preload(Context mContext) {
        loadTargets(mContext, Intent.ACTION_SEND, "image/*");
        loadTargets(mContext, Intent.ACTION_SEND_MULTIPLE, "image/*");
        loadTargets(mContext, Intent.ACTION_SEND, "video/*");
        loadTargets(mContext, Intent.ACTION_SEND_MULTIPLE, "video/*");
        loadTargets(mContext, Intent.ACTION_SEND, "text/plain");
        loadTargets(mContext, Intent.ACTION_SEND_MULTIPLE, "text/plain");
    }

    private static void loadTargets(Context mContext, String action, String type) {
        List<ShareTarget> targets = new ArrayList<>();
        Intent intent = new Intent(action);
        intent.setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PackageManager manager = mContext.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        if (infos != null && infos.size() != 0) {
            for (ResolveInfo resolveInfo : infos) {
                ShareTarget target = new ShareTarget();
                target.resolveInfo = resolveInfo;
                // Every target in one list shares this same intent object.
                target.intent = intent;
                targets.add(target);
            }

            // Collections.sort is stable, so targets of equal priority keep the package manager's
            // order.
            Collections.sort(targets);
            targetsCache.put(buildKey(action, type), targets);
        }
    }

    private static String buildKey(String action, String type) {
        return action + "-" + type;
    }
}
