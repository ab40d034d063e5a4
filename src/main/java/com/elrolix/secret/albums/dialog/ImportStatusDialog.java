package com.elrolix.secret.albums.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;

/**
 * Progress of an import or export batch: the file being handled and how many of the batch are
 * done. It cannot be cancelled; the action dismisses it when the batch ends.
 */
public class ImportStatusDialog extends AlertDialog {

    private TextView titleView;
    private TextView countView;
    private ProgressBar progressBar;

    public ImportStatusDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.al_import_status_dlg, null);
        titleView = view.findViewById(R.id.titleTV);
        countView = view.findViewById(R.id.sizeTV);
        progressBar = view.findViewById(R.id.progressBar);
        setView(view);
        setCancelable(false);
    }

    /**
     * done of total, e.g. 3 and 10 give "3/10" and a bar at 30%.
     */
    public void showRemainingItems(int done, int total) {
        countView.setText(done + "/" + total);
        progressBar.setMax(Math.max(total, 1));
        progressBar.setProgress(done);
    }

    public void showTitle(String title) {
        titleView.setText(title);
    }
}
