package startup;

import android.content.Context;

import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.utils.FakeLauncherManager;

/**
 * At start, puts the launcher entry in line with the guide state: once the guide has been passed
 * the dial pad alias becomes the launcher (when the process died before the switch on leaving the
 * dial pad was made). The app is not killed by this switch.
 */
public class StartupTask extends InitTask {

    public StartupTask(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        FakeLauncherManager.switchLauncher(context, false);
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }
}
