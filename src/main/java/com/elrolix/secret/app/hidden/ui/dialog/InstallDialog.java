/*
 * Shows a non-cancelable dialog whose progress bar is driven by a self-rescheduling Handler loop,
 * not by any install callback. onStart posts the first message. Each message adds one to the
 * counter, draws it capped at 95, and schedules the next message while the dialog is still
 * showing. The level passed in lowers the point after which the delays grow longer. Closing asks
 * for confirmation first. dismiss resets the bar so a reused dialog starts from zero, and
 * stopProgress halts the loop.
 */
package com.elrolix.secret.app.hidden.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.app.hidden.ui.view.RectProgressBar;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.utils.DialogUtils;

public class InstallDialog extends Dialog {

    @BindView(R.id.statusTV)
    TextView mStatusTV;

    @BindView(R.id.progressBar)
    RectProgressBar mProgressBar;

    @BindView(R.id.descriptionTV)
    TextView mDescriptionTV;

    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; the
     * dialog must be built on a thread that has one, normally the UI thread.
     */
    private Handler handler = new ProgressHandler();

    /**
     * Raw tick counter that keeps growing past 95; only the drawn value is capped, and
     * computeDelay reads this raw value.
     */
    private int progress = 0;
    private int level ;

    public InstallDialog(@NonNull Context context, int level, boolean isUpdate) {
        super(context);
        setContentView(R.layout.alh_install_dialog);
        getWindow().setLayout((int)(AppHelper.getScreenWidth(context) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        ButterKnife.bind(this);
        mDescriptionTV.setText(isUpdate ? R.string.update_progress_tip : R.string.install_progress_tip);
        // The status text starts as "0/level", so for level 3 it reads "0/3".
        updateStatus(0, level);
        this.level = level;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every message in the loop uses what 0, which is the code stopProgress removes.
        handler.sendEmptyMessage(0);
    }

    public void updateStatus(int current, int left){
        mStatusTV.setText(current + "/" + left);
    }

    @OnClick(R.id.closeIV)
    public void onCloseBtnClicked(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dlg_title_warn);
        builder.setMessage(R.string.cloning_tip);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

    public void stopProgress(){
        handler.removeMessages(0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Both are reset here, so showing the same instance again restarts the animation at 0%.
        progress = 0;
        mProgressBar.setProgress(0);
    }

    private class ProgressHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isShowing()){
                // Example: once the counter reaches 96 and beyond, the bar keeps showing 95 until
                // dismiss resets it.
                mProgressBar.setProgress(Math.min(++progress, 95));
                handler.sendEmptyMessageDelayed(0, computeDelay());
            }
        }

        // Longer delays once progress passes the level-dependent threshold
        private long computeDelay(){
            // Example: level 2 gives a threshold of 70. Up to progress 70 each tick waits 0 to 799
            // ms; after that it waits 1500 to 4999 ms, because the random value is raised to at
            // least 1500. With level 9 the threshold is 0, so every tick is slow.
            if(progress > 90 - level * 10){
                return Math.max(1500, (int) (Math.random() * 5000));
            }
            return (int) (Math.random() * 800);
        }

    }
}
