/*
 * Wraps the platform DevicePolicyManager for one admin component so callers can ask the user to
 * enable device administration, ask to turn it off, check whether it is active and lock the
 * screen. One shared instance holds the context, the policy service and the component, all set
 * when it is first created. confirmDisable and lockScreen check isAdminActive first, so on an
 * inactive admin they return without effect. requestAdmin opens the system enable screen and, 700
 * ms later, starts a tip activity.
 */
package com.elrolix.secret.common.device;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.DialogUtils;

/**
 * Device permission management
 * 设备权限管理
 */

public class DeviceAdminManager {

    /**
     * Context from the first getInstance call, kept for the life of the singleton and used for
     * strings and for starting the tip activity.
     */
    private Context context;
    private DevicePolicyManager policyManager;
    private ComponentName adminComponent;

    private static DeviceAdminManager instance;

    private DeviceAdminManager(Context context){
        this.context = context;
        policyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, DeviceReceiver.class); // 创建一个ComponentName对象，第一个参数是context对象，第二个参数是广播接收器对应的class对象。
    }

    /**
     * Double-checked lazy creation, so the context argument only matters on the first call; later
     * calls return the existing instance whatever they pass.
     */
    public static DeviceAdminManager getInstance(Context context){
        if(instance == null){
            synchronized (DeviceAdminManager.class){
                if(instance == null){
                    instance = new DeviceAdminManager(context);
                }
            }
        }

        return instance;
    }

    /**
             * Request permission to start device administrator
             * 请求启动设备管理员权限
     */
    public void requestAdmin(Context context){

        // The system screen asks the user to confirm, and the app only becomes an admin if they
        // accept it.
        Intent intent=new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN); 	// 设置一个启动设备管理的intent
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent); //把刚才的ComponentName对象传过去
        // The app name is passed twice as format arguments to the explanation string.
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                this.context.getString(R.string.device_active_tip, AppHelper.getAppName(this.context), AppHelper.getAppName(this.context)));
        context.startActivity(intent);


        // The tip is started from the stored context with FLAG_ACTIVITY_NEW_TASK because that
        // context need not be an activity; the delay makes it start after the system screen was
        // launched.
        AppHelper.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DeviceAdminManager.this.context,UninstallProtectedTipActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DeviceAdminManager.this.context.startActivity(intent);
            }
        },700L);


    }

    /**
             * If the device administration service is not active, activate the device administration service
             * 如果未活动设备管理服务，则激活设备管理服务
     */
    public void activateIfInactive(Context context){
        // Skips the request when already active, so the enable screen is not shown again.
        if(isAdminActive()){
            return;
        }
        requestAdmin(context);
    }


    /**
             * Cancel activation
             * 取消激活
     */
    public void removeAdmin(){
        policyManager.removeActiveAdmin(adminComponent);
    }

    /**
             * Evoke a dialog box to confirm whether to turn off device management
             * 唤起对话框，确认是否关闭设备管理
     */
    public void confirmDisable(Context context){
        // With no active admin there is nothing to turn off, so no dialog is shown.
        if(!isAdminActive()){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dlg_title_warn);
        builder.setMessage(R.string.confirm_disable_protection);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only OK removes the admin; cancel just dismisses the dialog.
                removeAdmin();
            }
        });
        builder.setNegativeButton(android.R.string.cancel,null);
        // show() returns the displayed dialog, which is then passed on to adjust its line spacing.
        DialogUtils.adjustLineSpacing(builder.show());

    }

    /**
             * Whether the device management service is active
             * 设备管理服务是否活动
     */
    public boolean isAdminActive(){
        return policyManager.isAdminActive(adminComponent);
    }


    /**
             * Lock screen
             * 锁屏
     */
    public void lockScreen(){
        // lockNow needs an active admin, so this check turns the call into a silent no-op
        // otherwise.
        if(!isAdminActive()){
            return;
        }
        policyManager.lockNow();
    }

}
