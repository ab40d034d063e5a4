/*
 * Passes an entered code to every registered resolver, collects all the actions they return and
 * runs them. A single action runs directly, and several are offered in an ActionSelectDialog.
 * dispatch returns false when no resolver produced an action.
 */
package com.elrolix.secret.secretcode;

import android.content.Context;

import com.elrolix.secret.dialog.ActionSelectDialog;

import java.util.ArrayList;
import java.util.List;

public class SecretCodeDispatcher {

    /**
     * Resolvers are queried in this fixed order, which also sets the order of actions handed to
     * the selection dialog.
     */
    private static final List<SecretCodeResolver> handlers = new ArrayList<>();

    static {
        handlers.add(new PrivateSpaceResolver());
        handlers.add(new DebugCodeResolver());
        handlers.add(new AppCodeResolver());
    }

    private SecretCodeDispatcher() {
    }

    public static boolean dispatch(Context context, String code) {
        List<SecretCodeAction> actions = new ArrayList<>();
        for (SecretCodeResolver handler : handlers) {
            List<SecretCodeAction> resolvedActions = handler.resolve(context, code);
            // A resolver's null or empty result adds nothing.
            if (resolvedActions != null && resolvedActions.size() > 0) {
                actions.addAll(resolvedActions);
            }
        }

        if (actions.size() > 0) {
            executeActions(context, actions);
        }

        return actions.size() > 0;
    }

    private static void executeActions(Context context, List<SecretCodeAction> actions) {
        if (actions == null || actions.size() == 0) {
            return;
        }

        if (actions.size() == 1) {
            // only one action.
            actions.get(0).execute(context);
        } else {
            ActionSelectDialog dialog = new ActionSelectDialog(context, actions);
            dialog.show();
        }
    }
}
