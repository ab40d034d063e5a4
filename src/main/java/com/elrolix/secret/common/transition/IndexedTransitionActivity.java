/*
 * Lets a launching screen retarget its shared-element return animation to the item the launched
 * screen reports. The launch methods attach a Messenger wrapping returnHandler, and the launched
 * screen sends an index back, which is stored in returnIndex. In the next onStart the subclass may
 * restore that item, and the enter transition is postponed for one message-loop turn. The exit
 * callback then maps the shared elements for that index and resets it to -1.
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
import android.view.View;

import com.elrolix.secret.common.ui.BaseActivity;

import java.util.List;
import java.util.Map;

public abstract class IndexedTransitionActivity
        extends BaseActivity {

    /**
     * -1 means no index has been reported; any other value is used once and then cleared.
     */
    private int returnIndex = -1;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, so the
     * index is written on that thread.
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
        if(returnIndex != -1 && canRestoreTransition(returnIndex)){
            restoreTransition(resolveIndex(returnIndex));
            postponeEnterTransition();
            // Posting resumes the transition only after the current message, so the changes made
            // by restoreTransition run first.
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
                    // Drops the framework's name-based mapping and uses the subclass's views for
                    // the reported index.
                    sharedElements.clear();
                    Map<String, View> targetViewSet = getSharedElements(resolveIndex(returnIndex));
                    sharedElements.putAll(targetViewSet);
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

    protected abstract Map<String, View> getSharedElements(int index);

    protected abstract void restoreTransition(int index);

    protected abstract boolean canRestoreTransition(int index);

    /**
     * options must be non-null because toBundle is called on it.
     */
    public void startWithMessenger(Intent intent, int index, ActivityOptionsCompat options){
        intent.putExtra(TransitionKeys.KEY_MESSENGER, new Messenger(returnHandler));
        startActivity(intent, options.toBundle());
    }

    @SuppressLint("RestrictedApi")
    public void startForResultWithMessenger(Intent intent, int requestCode,
                                 int index, ActivityOptionsCompat options){
        intent.putExtra(TransitionKeys.KEY_MESSENGER, new Messenger(returnHandler));
        startActivityForResult(intent, requestCode, options.toBundle());
    }

}
