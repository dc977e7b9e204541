package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests of the permissions the app needs. check* is true when granted.
 * <p>
 * Where each answer arrives, as the callers wait for it:
 * - phone state, record audio and accounts: ActivityCompat.requestPermissions, so the answer
 * comes to onRequestPermissionsResult under the request code.
 * - storage (read, and read/write): the callers (MainActivity READ_EXTERNAL, PerMissionActivity
 * 66, SettingFragment) wait in onActivityResult and check again there, so the app's own page of
 * the system settings, where storage is switched on, is opened with startActivityForResult.
 * - overlay and write-settings: their system screens, opened with startActivityForResult.
 * - auto-start: the vendor's screen, where the device has one, with startActivityForResult.
 */
public class UtilsPermission {

    /**
     * Vendor auto-start screens: manufacturer, package, activity.
     */
    private static final String[][] AUTO_START = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"asus", "com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"}
    };

    private static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's page of the system settings; the caller checks again in onActivityResult.
     */
    private static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean checkReadWriteExternal(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestReadWriteExternal(Activity activity, int requestCode) {
        openAppSettings(activity, requestCode);
    }

    public static boolean checkReadExternal(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void requestReadExternal(Activity activity, int requestCode) {
        openAppSettings(activity, requestCode);
    }

    /**
     * Covers placing the call as well (CALL_PHONE), which follows the check in showLayoutCall.
     */
    public static boolean checkReadPhoneState(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    public static void requestReadPhoneState(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, requestCode);
    }

    public static boolean checkRecoder(Context context) {
        return isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestRecoder(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
    }

    public static boolean checkReadAcount(Context context) {
        return isGranted(context, Manifest.permission.GET_ACCOUNTS);
    }

    public static void requestReadAcount(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, requestCode);
    }

    public static boolean checkReadContact(Context context) {
        return isGranted(context, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Below Android M the permission is granted at install time.
     */
    public static boolean checkWireSetting(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    public static void requestWireSetting(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Below Android M drawing over other apps needs no grant.
     */
    public static boolean checkDrawPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static void requestDrawPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * True when the device maker is one that has an auto-start screen.
     */
    public static boolean isAutoStart() {
        return getAutoStart() != null;
    }

    /**
     * No API reports the vendor's auto-start setting, so it counts as granted only where there is
     * no vendor screen to visit.
     */
    public static boolean checkAutoStart(Context context) {
        return !isAutoStart();
    }

    /**
     * Opens the vendor's auto-start screen; false when the device has none, so nothing was
     * opened.
     */
    public static boolean requestAutoStart(Activity activity, int requestCode) {
        String[] autoStart = getAutoStart();
        if (autoStart == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(autoStart[1], autoStart[2]));
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    private static String[] getAutoStart() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String[] autoStart : AUTO_START) {
            if (manufacturer.equals(autoStart[0])) {
                return autoStart;
            }
        }
        return null;
    }
}
