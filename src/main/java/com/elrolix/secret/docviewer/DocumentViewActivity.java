/*
 * An abstract screen that shows a document in a TbsReaderView; subclasses supply the file path,
 * extension and URI. onCreate asks the reader whether it can open the extension. If it can, the
 * file is opened and a handler loop starts walking the reader's view tree: it hides two fixed
 * labels and moves path text down, repeating until one margin has been set. If it can't, the file
 * goes to an external viewer and the activity closes. marginAdjusted and retryCount are shared
 * between the handler and adjustPathViews.
 */
package com.elrolix.secret.docviewer;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.BaseActivity;
import com.elrolix.secret.common.utils.DisplayUtils;
import com.elrolix.secret.common.utils.GradientDrawables;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public abstract class DocumentViewActivity extends BaseActivity implements TbsReaderView.ReaderCallback {

    protected TbsReaderView readerView;

    private Toolbar toolbar;

    private boolean marginAdjusted = false;

    private RefreshHandler refreshHandler = new RefreshHandler();

    /**
     * Each message walks the reader views again. While no margin has been set, it reposts itself
     * with a delay of retryCount times 50 ms. Trace: the first pass runs at 20 ms from onCreate,
     * then retries follow after 50, 100, 150 ms and so on. Only onDestroy removing the messages
     * ends the loop early.
     */
    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            adjustPathViews(readerView);
            if (!marginAdjusted) {
                ++retryCount;
                sendEmptyMessageDelayed(0, retryCount * 50);
            }
        }
    }

    private int retryCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.tbs_rader_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        DisplayUtils.adjustStatusBar(this);
        toolbar.setBackground(GradientDrawables.createGradientDrawable(0x50000000, 1, 48));
        FrameLayout layout = (FrameLayout) findViewById(R.id.container);
        readerView = new TbsReaderView(this, this);
        layout.addView(readerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (readerView.preOpen(getFileExtension(), false)) {
            openFile(getFilePath());
            // 定时调整路径视图的边距，直到调整成功
            refreshHandler.sendEmptyMessageDelayed(0, 20);
        } else {
            // Types the reader rejects are handed to another app, and this screen closes so no
            // empty reader stays open.
            DocumentOpener.openWithSystemIntent(this, getFileUri());
            finish();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    private void openFile(String fileName) {
        // A scratch directory for the reader's temporary files. mkdir's result is not checked, and
        // the same path is passed as tempPath below.
        File dir = new File(Environment.getExternalStorageDirectory(), "TbsReaderTemp");
        if (!dir.exists()) {
            dir.mkdir();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", fileName);
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp");
        readerView.openFile(bundle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.adjustStatusBar(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (readerView != null) {
            readerView.onStop();
        }
        // Drops any queued retry, so the handler does not walk the views of a destroyed activity.
        refreshHandler.removeMessages(0);
    }

    /**
     * A depth-first walk. A ViewGroup with children only recurses and returns; leaf views and
     * empty groups fall through to the TextView checks.
     */
    private void adjustPathViews(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() > 0) {
                for (int index = 0; index < group.getChildCount(); ++index) {
                    View child = group.getChildAt(index);
                    adjustPathViews(child);
                }
                return;
            }
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if ("最近文件".equals(text) || "查找".equals(text)) {
                view.setVisibility(View.GONE);
            }
            // indexOf greater than 0 needs a slash after the first character. For example,
            // "storage/doc.pdf" matches (index 7), but "/doc.pdf" (index 0) and text without a
            // slash (-1) do not.
            if (text != null && text.toString().indexOf("/") > 0) {// 文件目录
                // The top margin is set for either parent layout type. Setting marginAdjusted
                // stops the retry loop in RefreshHandler.
                if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    params.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_top_page_view);
                    view.setLayoutParams(params);
                    marginAdjusted = true;
                }
                if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    params.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_top_page_view);
                    view.setLayoutParams(params);
                    marginAdjusted = true;
                }
            }
        }
    }

    protected abstract String getFilePath();

    protected abstract String getFileExtension();

    /**
     * Used only when the reader can't preOpen the extension, to hand the file to the system
     * viewer.
     */
    protected abstract Uri getFileUri();

}
