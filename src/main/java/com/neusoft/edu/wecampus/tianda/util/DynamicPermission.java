/*
 * Runs the Android runtime-permission flow for a set of permissions and calls
 * PassPermission.operation once they are all granted. getPermissionStart checks that external
 * storage is mounted. judgePermission then collects the ungranted permissions and either calls
 * back at once or shows a purpose dialog whose confirm button requests them. The Activity's
 * permission result must be passed to permissionRequestOperation. That method calls back, asks
 * again, or, for a permission the system will no longer prompt for, shows a reusable dialog
 * leading to the app's settings page. The steps share state through the noPermissions list,
 * requestCode and permissionForbidName.
 */
package com.neusoft.edu.wecampus.tianda.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.neusoft.edu.wecampus.tianda.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态申请权限
 *
 */
public class DynamicPermission {
    /**
     * Cast to Activity in isRequestAllow and requestNoPermissions, so it must be an Activity for
     * those casts to succeed.
     */
    private Context mContext;
    private PassPermission passPermission;
    // 所有待申请的权限的数组
    private String[] permissions;
    // 所有的申请权限没有成功的列表
    private List<String> noPermissions;
    // 权限申请请求值
    private int requestCode;
    /**
     * Holds the last permission found denied with no further prompt. It stays empty until
     * permissionRequestOperation sets it, so calling showPermissionDialog() before then shows no
     * permission name.
     */
    private String permissionForbidName = "";
    private String purposePrefix;
    // 当权限被禁用时，提示设置的对话框
    AlertDialog permissionDialog = null;

    /**
     * 构造方法
     * @param mContext    上下文
     * @param permissions 待 动态申请的所有权限
     * @param purposePrefix 权限使用目的
     * @param passPermission 当权限申请成功后，通知回调
     */
    public DynamicPermission(Context mContext, String[] permissions, String purposePrefix, PassPermission passPermission) {
        this.mContext = mContext;
        this.passPermission = passPermission;
        this.purposePrefix = purposePrefix;
        // init fills the default list first so that a caller-supplied non-empty array can replace
        // it afterwards; a null or empty array keeps the five defaults.
        init();
        if(permissions != null && permissions.length > 0){
            this.permissions = permissions;
        }
    }

    /**
     * 构造方法
     * @param mContext    上下文
     * @param passPermission 当权限申请成功后，通知回调
     */
    public DynamicPermission(Context mContext, PassPermission passPermission) {
        // A null permissions array and a null purpose mean the default list and the default
        // purpose text.
        this(mContext, null, null, passPermission);
    }


    /**
     * 动态申请权限开始
     */
    public void getPermissionStart() {
        // While external storage is not mounted, nothing is checked or requested: the user only
        // sees a toast and the callback is not run.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            judgePermission();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 校验权限状态是否通过
     *
     * @return true:通过 false:未通过
     */
    public boolean checkPermissionPassState() {
        // The state is re-read only after the settings dialog has been created; before that this
        // returns true without checking any permission.
        if (permissionDialog != null) {
            getNoPermissions();
            if (noPermissions.size() > 0) {//有权限没有通过，需要申请
                return false;
            }
        }
        return true;
    }

    /**
     * 权限申请运行时回调结果，处理具体业务操作
     *
     * @param requestCode  权限申请请求值
     * @param permissions  所有待申请权限的列表
     * @param grantResults 待申请权限的授权结果列表
     */
    public void permissionRequestOperation(int requestCode, String[] permissions, int[] grantResults) {
        boolean pass = false, notTip = false;
        // Only a result for this helper's requestCode can pass. An interrupted request comes back
        // with empty arrays and does not pass, and any denied entry blocks the callback.
        if (requestCode == this.requestCode) {
            pass = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    pass = false;
                    // After a denial, a false result from isRequestAllow means the system will not
                    // prompt for this permission again, so the settings dialog is needed. If
                    // several permissions are in this state, the last one is the one named.
                    if (!isRequestAllow(permissions[i])) {
                        notTip = true;
                        permissionForbidName = permissions[i];
                    }
                }
            }
        }

        if (pass) {
            // 权限申请成功
            passPermission.operation();
        } else {
            // Otherwise the purpose dialog reappears for whatever is still missing, so the flow
            // repeats until everything is granted or the user declines.
            if (notTip) {
                // 显示权限被禁用，不再提示的允许设置的请求对话框
                showPermissionDialog();
            } else {
                // 重新判断权限，并申请未授权的权限
                judgePermission();
            }
        }

    }

    /**
     * 判断该权限是否还可以再次弹出申请提示
     *
     * @param permission 权限名称
     */
    private boolean isRequestAllow(String permission) {
        // Asked after a denial, false here means the request prompt will no longer be shown for
        // this permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) {
            return true;
        }
        return false;
    }

    private void init() {
        permissions = new String[]{
                Manifest.permission.CAMERA,                       // 相机
                Manifest.permission.WRITE_EXTERNAL_STORAGE,       // 写磁盘
                Manifest.permission.READ_EXTERNAL_STORAGE,        // 读磁盘
                Manifest.permission.ACCESS_FINE_LOCATION,         // 精准定位
                Manifest.permission.ACCESS_COARSE_LOCATION,       // 粗略定位
        };
        noPermissions = new ArrayList<>();
        // Fixed at 1; permissionRequestOperation treats results carrying any other code as not
        // passed.
        requestCode = 1;
    }

    /**
     * 判断当前权限，并处理
     */
    private void judgePermission() {
        // 获取未授权的权限
        getNoPermissions();
        if (noPermissions.isEmpty()) {
            // 当前权限都已授权
            passPermission.operation();
        } else {
            // 展示使用目的，并申请未授权的权限
            showPermissionPurposeDialog();
        }
    }

    /**
     * 显示权限使用目的对话框并授权各类权限功能
     */
    private void showPermissionPurposeDialog() {
        StringBuilder msg = new StringBuilder();
        // Message layout: the purpose prefix (or the default text), a blank line, one bullet per
        // missing permission, a blank line, then the suffix text.
        if(purposePrefix != null && purposePrefix.length() > 0){
            msg.append(purposePrefix);
        }else{
            msg.append(mContext.getString(R.string.permission_purpose_default));
        }
        msg.append("\n\n");
        Iterator<String> iterator = noPermissions.iterator();
        while (iterator.hasNext()) {
            msg.append("· ")
                    .append(getPermissionPurpose(iterator.next())).append("\n");
        }
        msg.append("\n").append(mContext.getString(R.string.permission_purpose_suffix));

        // 显示权限目的弹出框
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.permission_purpose_title))
                .setMessage(msg.toString())
                .setPositiveButton(mContext.getString(R.string.permission_agree_continue),
                        new DialogInterface.OnClickListener() {
                            // Only agreeing requests the permissions. The negative button just
                            // closes the dialog, so the callback never runs on that path, and
                            // setCancelable(false) forces a choice.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 授权权限的请求
                                requestNoPermissions();
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.permission_disagree), null)
                .setCancelable(false).create().show();
    }

    /**
     * 授权权限的请求
     */
    private void requestNoPermissions() {
        String[] permissions = noPermissions.toArray(new String[noPermissions.size()]);
        // Only the currently missing permissions are requested. The outcome reaches the Activity,
        // which has to hand it to permissionRequestOperation for this flow to continue.
        ActivityCompat.requestPermissions((Activity) mContext, permissions, requestCode);
    }

    /**
     * 显示权限被禁用，不再提示的允许设置的请求对话框，
     * 弹出提示框，并提供跳转系统权限设置的确认和取消选项。
     */
    public void showPermissionDialog() {
        showPermissionDialog(permissionForbidName);
    }

    /**
     * 弹出禁用不再提示权限的允许提示框
     *
     * @param permission 未授权的权限名称
     */
    private void showPermissionDialog(String permission) {
        // The dialog is created once and reused; only its message changes per call.
        if (permissionDialog == null) {
            createPermissionDialog();
        }
        permissionDialog.setMessage(mContext.getString(R.string.forbidden_before)
                + getPermissionName(permission)
                + mContext.getString(R.string.forbidden_after));
        permissionDialog.show();
    }

    /**
     * 创建未授权的权限对话框
     */
    private void createPermissionDialog() {
        // The initial message lacks a permission name; showPermissionDialog overwrites it before
        // every show.
        permissionDialog = new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.forbidden_before) + mContext.getString(R.string.forbidden_after))
                .setPositiveButton(mContext.getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.dismiss();
                        // Opens this app's system details page, where the user can grant the
                        // blocked permission by hand.
                        Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.dismiss();
                    }
                }).setCancelable(false).create();
    }


    /**
     * 获取未授权权限的名称
     *
     * @param permission 未授权的权限的原名称
     * @return 返回值
     */
    private String getPermissionName(String permission) {
        // Matched by substring in this order, so for example
        // android.permission.WRITE_EXTERNAL_STORAGE gives the storage name. An unmatched
        // permission yields an empty name.
        if (permission.contains("STORAGE")) {
            // 读取或写入SD卡
            return mContext.getString(R.string.storage_permission);
        } else if (permission.contains("PHONE")) {
            // 通话权限
            return mContext.getString(R.string.phone_permission);
        } else if (permission.contains("CAMERA")) {
            // 相机
            return mContext.getString(R.string.camera_permission);
        } else if (permission.contains("AUDIO")) {
            // 录音
            return mContext.getString(R.string.audio_permission);
        } else if (permission.contains("BLUETOOTH")) {
            // 蓝牙
            return mContext.getString(R.string.bluetooth_permission);
        } else if (permission.contains("CALENDAR")) {
            // 日历
            return mContext.getString(R.string.calendar_permission);
        } else if (permission.contains("LOCATION")) {
            // 定位
            return mContext.getString(R.string.location_permission);
        }
        return "";
    }

    /**
     * 获取未授权权限的目的
     *
     * @param permission 未授权的权限的原名称
     * @return 返回值
     */
    private String getPermissionPurpose(String permission) {
        // For example, ACCESS_COARSE_LOCATION matches LOCATION; a permission matching none of the
        // three is shown by its raw name.
        if (permission.contains("CAMERA")) {
            // 相机
            return mContext.getString(R.string.permission_purpose_camera);

        } else if (permission.contains("STORAGE")) {
            // 读取或写入SD卡
            return mContext.getString(R.string.permission_purpose_storage);

        } else if (permission.contains("LOCATION")) {
            // 定位
            return mContext.getString(R.string.permission_purpose_location);
        }
        return permission;
    }

    /**
     * 获取未授权权限
     */
    private void getNoPermissions() {
        // Cleared first so the list reflects only the current grant state, with no duplicates from
        // earlier checks.
        noPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                noPermissions.add(permissions[i]);
            }
        }
    }

    /**
     * 通过权限回调接口
     */
    public interface PassPermission {
        /**
         * Called when every permission in the list is granted, either at once or after the request
         * result.
         */
        void operation();
    }

}
