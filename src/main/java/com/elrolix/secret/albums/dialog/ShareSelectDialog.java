package com.elrolix.secret.albums.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elrolix.secret.albums.adapter.ShareTargetAdapter;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.share.ShareTarget;
import com.elrolix.secret.common.share.ShareTargetCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bottom sheet grid of the apps that take a share of files (one or several Uris of a MIME type)
 * or of a text. Each target gets its own intent carrying the content and "itemCount".
 */
public class ShareSelectDialog extends BottomSheetDialog {

    public ShareSelectDialog(@NonNull Context context, String mimeType, ArrayList<Uri> uris) {
        super(context);
        Intent intent;
        if (uris.size() > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
        }
        intent.setType(mimeType);
        intent.putExtra("itemCount", uris.size());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        init(context, intent);
    }

    public ShareSelectDialog(@NonNull Context context, String text) {
        super(context);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        init(context, intent);
    }

    private void init(Context context, Intent intent) {
        setContentView(R.layout.al_share_select_dialog);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, ShareTargetAdapter.COLUMN_COUNT));
        recyclerView.setAdapter(new ShareTargetAdapter(context, loadTargets(context, intent), this));
    }

    /**
     * The preloaded targets for the action and type, else a fresh PackageManager query.
     */
    private static List<ShareTarget> loadTargets(Context context, Intent intent) {
        List<ShareTarget> targets = new ArrayList<>();
        List<ShareTarget> cached = ShareTargetCache.getTargets(intent.getAction(), intent.getType());
        if (cached != null) {
            for (ShareTarget target : cached) {
                targets.add(newTarget(target.resolveInfo, intent));
            }
            return targets;
        }
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                targets.add(newTarget(info, intent));
            }
        }
        Collections.sort(targets);
        return targets;
    }

    private static ShareTarget newTarget(ResolveInfo info, Intent intent) {
        ShareTarget target = new ShareTarget();
        target.resolveInfo = info;
        target.intent = new Intent(intent);
        return target;
    }
}
