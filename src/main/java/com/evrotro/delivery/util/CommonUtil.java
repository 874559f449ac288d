/*
 * Wraps Android permission, battery-optimization, settings-screen, sound and screen-wake calls.
 * Each method takes its Context from DCLoudApplicationImpl.self() rather than from the caller.
 * Permission checks go through the private checkPermissionAllGranted(String[]), which
 * initPermission and checkNeedToSetAlwaysAllowLocation call before asking the given activity to
 * request permissions. Methods that return an Intent leave launching it to the caller. Sound is
 * started through SoundService and stopped through its static player.
 */
package com.evrotro.delivery.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evrotro.delivery.SoundService;

import io.dcloud.application.DCLoudApplicationImpl;

public class CommonUtil {

    //判断是否需要忽视电池优化（doze模式--仅针对android6.0以上）
    public Intent checkIsIgnoringBatteryOptimizations() {
        Context context = DCLoudApplicationImpl.self().getContext();
        Intent intent = null;
        // isIgnoringBatteryOptimizations exists only from API 23, so older devices skip the check
        // and get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) context.getSystemService(Activity.POWER_SERVICE);
            boolean isIgnoring = pm.isIgnoringBatteryOptimizations(context.getPackageName());
            if (!isIgnoring) {
                intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // Dropping an intent that no activity resolves keeps callers from starting it and
                // getting ActivityNotFoundException; null therefore means there is no prompt to
                // show.
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    intent = null;
                }
            }
        }
        return intent;
    }

    //判断系统版本是否在android6.0以上
    public boolean checkIsAndroidSixOrLarger() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    //判断手机是否支持"电池优化配置界面"
    public boolean checkCanIgnoringBatteryOptimizations() {
        Context context = DCLoudApplicationImpl.self().getContext();
        Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        } else {
            // True needs both a resolvable settings screen and API 23 or later.
            return checkIsAndroidSixOrLarger();
        }
    }

    //校验APP所需的运行环境权限（摄像头&定位），未全部授予时发起申请
    public boolean initPermission(Activity activity) {
        Context context = DCLoudApplicationImpl.self().getContext();
        //定义APP所需的运行环境权限（摄像头&定位）
        String[] permissions = new String[] {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION"};

        // targetSdkVersion comes from the app's own manifest info, so the background-location rule
        // below depends on both the device version and the version the app targets.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For example, an API 30 device running an app that targets 29 meets the second clause
            // and asks for all three permissions. Only when both values exceed 29 does the list
            // stay at camera and fine location.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || targetSdkVersion <= Build.VERSION_CODES.Q) {//系统版本或targetSdkVersion不高于29时，一并申请后台定位权限
                permissions =
                        new String[] {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_BACKGROUND_LOCATION"}; //android.permission.ACCESS_BACKGROUND_LOCATION为后台定位权限
            }
            if (checkPermissionAllGranted(permissions)) {
                return true;
            }
            // The request is asynchronous: false is returned at once, and the user's answers
            // arrive in the activity's onRequestPermissionsResult under request code 233.
            ActivityCompat.requestPermissions(activity, permissions, 233);
            return false;
        }
        // Below API 23 permissions are granted at install, so nothing is checked.
        return true;
    }

    public boolean checkNeedToSetAlwaysAllowLocation(Activity activity) {
        Context context = DCLoudApplicationImpl.self().getContext();
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && targetSdkVersion > Build.VERSION_CODES.Q) {//系统版本和targetSdkVersion均高于29时不在此申请后台定位权限
                return false;
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || targetSdkVersion <= Build.VERSION_CODES.Q) {//否则连同定位权限一起申请后台定位权限
                String[] permissions = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"};
                if (checkPermissionAllGranted(permissions)) {
                    return true;
                }
                //申请后台定位权限
                ActivityCompat.requestPermissions(activity, permissions, 666);
            }
        }
        return true;
    }

    //检测APP是否已获得所需的权限（以逗号分隔的权限列表）
    public boolean checkPermissionAllGranted(String permissions){
        // A string such as "android.permission.CAMERA,android.permission.ACCESS_FINE_LOCATION"
        // becomes two entries, checked in order.
        return checkPermissionAllGranted(permissions.split(","));
    }
    //检测APP是否已获得所需的权限
    private boolean checkPermissionAllGranted(String[] permissions) {
        Context context = DCLoudApplicationImpl.self().getContext();
        // The loop stops at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (permission.contains("android.permission.ACCESS_BACKGROUND_LOCATION") && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {//当前设备Android版本低于Android10时没有后台定位权限，不检查
                continue;
            } else {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    //引导用户进入设置页面去设置权限（Settings.ACTION_APPLICATION_DETAILS_SETTINGS）
    public Intent getAppDetailSettingIntent() {
        Context context = DCLoudApplicationImpl.self().getContext();
        Intent localIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context such as the
        // application context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the standard app-details screen opens by package URI. The else-if targets
        // older releases by naming the settings activity directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }

    //播放声音
    public void play(Activity activity,String audioType) {
        Intent intent = new Intent(activity, SoundService.class);
        intent.putExtra("audioType", audioType);
        activity.startService(intent);
    }

    //停止播放
    public void stop(Activity activity) {
        // player is static on SoundService, so stopping does not use the activity argument.
        SoundService.player.stop();
    }



    //唤醒屏幕
    public static void wakeUpScreen(){
        final Context context = DCLoudApplicationImpl.self().getContext();
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // The wake lock is taken only when the screen is not interactive.
            if (!pm.isInteractive()) {
                // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on, rather than
                // only keeping it on; the 3000 ms timeout limits how long the lock is held.
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                wakeLock.acquire(3000);
                wakeLock.release();
            }
        }
    }
}
