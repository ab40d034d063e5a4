/*
 * Stand-in for the Tencent X5/TBS document reader view (com.tencent.smtt.sdk.TbsReaderView). There is
 * no reader engine: preOpen declines every format, so DocumentViewActivity hands the file to the
 * system viewer.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    public boolean preOpen(String extension, boolean download) {
        return false;
    }

    public void openFile(Bundle params) {
        // Never reached: preOpen declines every file.
    }

    public void onStop() {
        removeAllViews();
    }
}
