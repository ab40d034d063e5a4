/*
 * On launch, shows a warning dialog that must be answered. Cancel just closes the activity. Clear
 * hands clearData to SafeExecutor and closes the activity at once; clearData removes every
 * account, then the app's preference files, then ends the process.
 */
package com.elrolix.secret.calculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.FileUtils;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.utils.DialogUtils;

import java.io.File;

public class ClearDataTransparentActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_warn);
        builder.setMessage(getString(R.string.clear_data_tip, AppHelper.getAppName(this)));
        // Back presses and taps outside cannot dismiss the dialog, so the user has to pick one of
        // the two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.clear_Data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SafeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        clearData();
                    }
                });
                finish();
            }
        });
        AlertDialog dialog = builder.show();
        DialogUtils.adjustLineSpacing(dialog);
    }

    /**
     * 清理所有伪装的数据
     */
    private void clearData() {
        // Accounts go first, then the whole shared_prefs directory. System.exit comes only after
        // both, so the process does not keep running on in-memory state that no longer matches
        // what was deleted.
        AccountManager.deleteAll(ClearDataTransparentActivity.this);

        // The path is built from the package name under /data/data and the directory is deleted as
        // a whole, so every preference file of the app is removed.
        FileUtils.deleteRecursively(new File("/data/data/" + getPackageName() + "/shared_prefs"));

        System.exit(0);
    }
}
