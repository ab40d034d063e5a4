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

import com.elrolix.secret.common.ui.ToolbarActivity;

import java.util.List;
import java.util.Map;

/**
 * Same contract as SharedElementActivity, built on ToolbarActivity.
 */
public abstract class SharedElementReturnActivity
        extends ToolbarActivity
        implements
        TransitionStarter {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held until startPostponedTransition() runs. Without that call the entrance does not
        // start.
        postponeEnterTransition();

        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // The index is read when the framework maps names, so it reflects the item shown
                // at that moment.
                int originIndex = getReturnIndex();
                int resolveIndex = resolveIndex(originIndex);
                Map<String, View> targetViewSet = getSharedElements(resolveIndex);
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
        // This is null when the activity was started without a messenger, and then only the normal
        // finish runs.
        Messenger messenger = getIntent().getParcelableExtra(TransitionKeys.KEY_MESSENGER);
        if (messenger != null){
            Message returnIndex = Message.obtain();
            // The launcher's handler stores msg.what as its return index, so this must be the
            // launcher's index, or one its resolveIndex() maps.
            returnIndex.what = getReturnIndex();
            try {
                messenger.send(returnIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.finishAfterTransition();
    }

    /**
     * Deliver the index which matches to the specified view using to transition logic.
     * @return the index of the view elements set.
     */
    protected abstract int getReturnIndex();

    /**
     * called by onMapSharedElements callback.
     * Provide to override protocol to resolve index.
     * @return the index view elements set by convention.
     */
    protected int resolveIndex(int originIndex) {
        return originIndex;
    }

    /**
     * Provide a shared view entrance by specifying index.
     * @param index set index by the {@link #getReturnIndex()}.
     * @return An entrance of shared view if you want to share a custom view, or null if do not.
     */
    protected abstract Map<String, View> getSharedElements(int index);

    @Override
    public void startPostponedTransition() {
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
        // When transitions are disabled, finish() runs and no index is sent back.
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
