/*
 * Works like the indexed launcher, but the launch methods build the scene-transition options from
 * the subclass's views. Launching attaches a Messenger wrapping returnHandler, and the reported
 * index is kept in returnIndex. onStart restores and postpones for that index. The exit callback
 * maps shared elements for it once, then resets returnIndex to -1.
 */
package com.elrolix.secret.common.transition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.util.Pair;
import android.view.View;

import com.elrolix.secret.common.ui.ToolbarActivity;

import java.util.List;
import java.util.Map;

public abstract class PairedTransitionActivity
        extends ToolbarActivity {
    /**
     * -1 means nothing has been reported; a reported index is consumed by the exit callback.
     */
    private int returnIndex = -1;
    /**
     * This handler is bound to the constructing thread's looper and is the only writer of
     * returnIndex apart from the reset.
     */
    private Handler returnHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            returnIndex = msg.what;
        }

    };
    @Override
    protected void onStart() {
        super.onStart();
        // Both the check and the restore use the resolved index, so a subclass remapping indexes
        // sees the same value in each.
        if(returnIndex != -1 && canRestoreTransition(resolveIndex(returnIndex))){
            restoreTransition(resolveIndex(returnIndex));
            postponeEnterTransition();
            // Resuming on the next loop turn lets restoreTransition's view changes apply before
            // the transition captures positions.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    startPostponedEnterTransition();
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if(returnIndex != -1){
                    // Replaces the default mapping so the return animation targets the reported
                    // item.
                    sharedElements.clear();
                    Map<String, View> temp = getSharedElements(resolveIndex(returnIndex));
                    sharedElements.putAll(temp);
                    returnIndex = -1;
                } else {
                    super.onMapSharedElements(names, sharedElements);
                }
            }
        });
    }

    protected int resolveIndex(int originIndex){
        return originIndex;
    }

    protected abstract String getTransitionName(int index);

    protected abstract View getSharedView(int index);

    protected abstract Map<String, View> getSharedElements(int index);

    protected abstract void restoreTransition(int index);

    protected abstract boolean canRestoreTransition(int index);

    public void startWithTransition(Intent intent, int index){
        // Pairs a single view with its transition name. Both come from the subclass for the same
        // index.
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(
                        this,
                        getSharedView(index),
                        getTransitionName(index)
                );
        intent.putExtra(TransitionKeys.KEY_MESSENGER, new Messenger(returnHandler));
        startActivity(intent, options.toBundle());
    }

    @SuppressLint("RestrictedApi")
    public void startForResultWithTransition(Intent intent, int requestCode, int index){

        // The map must hold keys index + "P" and index + "C"; for index 3 these are "3P" and "3C".
        // Each key doubles as the transition name.
        Map<String, View> temp = getSharedElements(index);
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(
                        this,
                        Pair.create(
                                temp.get(index + "P"),
                                index + "P"
                        ),
                        Pair.create(
                                temp.get(index + "C"),
                                index + "C"
                        )
                );
        // The Messenger lets the launched screen report which item to return to.
        intent.putExtra(TransitionKeys.KEY_MESSENGER, new Messenger(returnHandler));
        startActivityForResult(intent, requestCode, options.toBundle());
    }

}
