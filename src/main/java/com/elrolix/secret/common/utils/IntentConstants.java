/*
 * Plain constants holder: intent extra and preference keys, broadcast action strings, and integer
 * modes 1 to 6 for the password and identity screens.
 */
package com.elrolix.secret.common.utils;

public class IntentConstants {

    /**
     * The modes are distinct small integers; a new mode needs its own unused value.
     */
    public static final int MODE_VERIFY_IDENTITY = 1; // 身份验证

    public static final int MODE_CHANGE_OR_SET_PASSWORD = 2; // 修改或设置密码

    public static final int MODE_VERIFY_AND_CHANGE_LOCK = 3; // 身份验证 修改登录图案锁/PIN密码 + 新增intent extra

    public static final int MODE_CHANGE_PASSWORD_AFTER_VERIFY = 4; // 验证原密码后修改密码

    public static final int MODE_FIRST_SET_PASSWORD = 5; // 第一次设置密码

    public static final int MODE_FORGOT_PASSWORD = 6; // 忘记密码

    public static final String KEY_ACCOUNT_LEVEL = "key_account_level";

    public static final String KEY_IS_CHANGE_PWD = "key_is_change_pwd";

    public static final String KEY_IS_ACCOUNT_INIT = "key_is_account_init";

    public static final String KEY_INPUT_MODE = "key_input_mode";

    public static final String KEY_PASSWORD_TYPE = "key_password_type";

    public static final String KEY_PASSWORD_NOT_SAVE = "key_password_not_save";

    public static final String KEY_CHANGE_MODE_ENABLE = "key_change_mode_enable";

    public static final String PASSWORD_TYPE_PIN = "PIN";

    public static final String PASSWORD_TYPE_PATTERN = "Pattern";

    /**
     * 标题
     */
    public static final String KEY_TITLE = "key_title";

    /**
     * 停止前台服务
     */
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "com.elrolix.secret.action.stopForegroundService";

    /**
     * 启动前台服务
     */
    public static final String ACTION_START_FOREGROUND_SERVICE = "com.elrolix.secret.action.startForegroundService";

    /**
     * 账户信息改变
     */
    public static final String ACTION_ACCOUNT_INFO_CHANGED = "com.elrolix.secret.action.account.info.changed";

    public static final String ACTION_ACCOUNT_CHANGED = "com.elrolix.secret.action.account.changed";

    public static final String ACTION_PERMISSION_GRANT = "com.elrolix.secret.action.permission.grant";

    public static final String ACTION_RIGHT_INFO_CHANGED = "com.elrolix.secret.action.right.info.changed";


    public static final String ACTION_FACE_SCAN_COMPLETED = "com.elrolix.secret.action.face.scan.completed";

    public static final String ACTION_SELF_FACE_SCAN_COMPLETED = "com.elrolix.secret.action.self.face.scan.completed";

    public static final String ACTION_ACCOUNT_DATA_CHANGED = "com.elrolix.secret.action.account.data.changed";

    /**
     * BaseActivity's receiver finishes every registered page when this action is sent through
     * LocalBroadcastManager.
     */
    public static final String ACTION_ACTIVITY_FINISH = "com.elrolix.secret.action.activity.finish";

    /**
     * Each registered BaseActivity recreates itself on this action to pick up the new locale.
     */
    public static final String ACTION_LANGUAGE_CHANGED = "com.elrolix.secret.action.language.changed";

    public static final String ACTION_PRIVATE_SPACE_ACCOUNT = "com.elrolix.secret.action.private.space.account";

    public static final String ACTION_MAIN = "com.elrolix.secret.action.MAIN";

    public static final String KEY_SHOW_BREAKIN_TIP = "key_show_breakin_tip";

    /**
     * A delay in milliseconds.
     */
    public static final int DEFAULT_DELAY_MILLIS = 800;

    /**
     * FakeLauncherManager.switchLauncher stays on the guide while this preference is missing or
     * true.
     */
    public static final String KEY_SHOULD_SHOW_GUIDE = "key_should_show_guide";//第一次fakeActivity要拦截跳转

    public static final String KEY_DELAY_TIME = "key_delay_time";

    public static final String KEY_SET_DELAY_TIME = "key_set_delay_time";

    public static final String KEY_QUESTION = "key_question";
    public static final String KEY_ANSWER = "key_answer";

    /**
     * 修改密码时带入的虚假答案
     */
    public static final String KEY_FAKE_ANSWER = "key_fake_answer";

    public static final String KEY_SHOW_SYNC_GUIDE = "key_show_sync_guide";

    /**
     * 备份状态信号
     */
    public static final String ACTION_BACKUP_STATUS_CHANGED = "com.elrolix.secret.action.backup.status.changed";
}
