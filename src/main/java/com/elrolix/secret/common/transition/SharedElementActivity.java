/*
 * The launched side of an indexed shared-element transition. onCreate postpones the enter
 * transition until startPostponedTransition is called. The enter callback maps shared elements
 * using getReturnIndex passed through resolveIndex. finishAfterTransition sends that index back
 * through the Messenger found in the launching intent.
 */
package com.elrolix.secret.common.transition;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.SharedElementCallback;
import android.view.View;

import com.elrolix.secret.common.ui.BaseActivity;

import java.util.List;
import java.util.Map;

public abstract class SharedElementActivity
        extends BaseActivity
        implements TransitionStarter {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If startPostponedTransition is never called, the enter transition stays postponed.
        postponeEnterTransition();

        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                int originIndex = getReturnIndex();
                int resolveIndex = resolveIndex(originIndex);
                Map<String, View> targetViewSet = getSharedElements(resolveIndex);
                // A null map keeps the framework's default mapping by transition name.
                if (targetViewSet != null) {
                    sharedElements.clear();
                    sharedElements.putAll(targetViewSet);
                } else {
                    super.onMapSharedElements(names, sharedElements);
                }
            }
        });

    }

    @Override
    public void finishAfterTransition() {
        // The index is sent before the return transition starts so the launcher can remap its
        // views to it.
        sendResult(getReturnIndex());
        super.finishAfterTransition();
    }

    protected abstract Map<String, View> getSharedElements(int index);

    protected int resolveIndex(int originIndex){
        return originIndex;
    }

    protected abstract int getReturnIndex();

    public void sendResult(int index){
        Bundle extras = getIntent().getExtras();
        Messenger messenger;
        // Nothing is sent when the intent has no extras or no Messenger, for example when it was
        // not started through the launch helpers.
        if (extras != null && (messenger = extras.getParcelable(TransitionKeys.KEY_MESSENGER)) != null){
            Message returnIndex = Message.obtain();
            returnIndex.what = index;
            try {
                messenger.send(returnIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startPostponedTransition() {
        // Posting to the main looper means this can be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                startPostponedEnterTransition();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When transitions are disabled, plain finish skips sendResult, so no index is reported.
        if(isTransitionEnabled()){
            finishAfterTransition();
        } else {
            finish();
        }
    }

    protected boolean isTransitionEnabled(){
        return true;
    }
}
