/*
 * Extra keys and the action name that ActivityResumeNotifier uses to filter and read activity
 * resume broadcasts.
 */
package com.elrolix.secret.app.hidden.virtual2;

public class IntentKeys {
    public static final String ACTIVITY_NAME_KEY = "key_activity_name";
    public static final String PACKAGE_NAME_KEY = "key_package_name";

    public static final String ACTION_BEFORE_ACTIVITY_RESUME = "com.elrolix.secret.action.virtual.before.activity.resume";
}
