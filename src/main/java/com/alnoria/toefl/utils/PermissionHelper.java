/*
 * Handles Android runtime permissions for activities and fragments. It checks grants and requests
 * one permission at a time. When the system says a rationale should be shown, it shows a dialog
 * explaining the permission, with a button to the app's settings page, instead of asking again.
 * Request codes link each request to its result callback: 100 to 104 for runtime permissions, 250
 * and 251 for settings screens started for a result. The dialog's settings button uses the intent
 * built by getAppDetailSettingIntent.
 */
package com.alnoria.toefl.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.alnoria.toefl.R;

public class PermissionHelper {

    /**
     * Passed to requestPermissions and returned in onRequestPermissionsResult; askPermission also
     * uses them to choose the dialog text.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 100;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101;
    public static final int MY_PERMISSIONS_REQUEST_BODY_SENSORS = 102;
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 103;
    public static final int MY_PERMISSIONS_CAMERA = 104;

    /**
     * startActivityForResult codes, returned in onActivityResult after the user leaves the
     * write-settings or overlay screen.
     */
    public static final int REQUEST_CODE_WRITE_SETTINGS = 250;
    public static final int REQUEST_CODE_SYSTEM_DIALOG = 251;

    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String BODY_SENSORS = Manifest.permission.BODY_SENSORS;
    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * 请求全部权限
     */
    @Deprecated
    public static void onAllPermissionGranted(Activity activity) {
        // Sends one request for all five permissions, READ_PHONE_STATE first, under
        // MY_PERMISSIONS_REQUEST_READ_PHONE_STATE, so the system asks for each in turn.
        ActivityCompat.requestPermissions(activity, new String[]{READ_PHONE_STATE, READ_EXTERNAL_STORAGE,
                BODY_SENSORS, RECORD_AUDIO, CAMERA}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
    }

    /**
     * 检查是否有权限
     */
    public static boolean checkPermission(Activity activity, @NonNull String name) {
        // True only when the permission is granted now; a denied permission and one never asked
        // for both give false.
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 通过Fragment请求权限,已拒绝过时提示权限用途
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void askPermission(Fragment fragment, @NonNull String name, int requestCode) {
        // The rationale check is true after an earlier denial without "don't ask again". In that
        // case no request is made and the settings dialog is shown. The fragment must be attached,
        // because getActivity supplies the dialog's activity.
        if (fragment.shouldShowRequestPermissionRationale(name)) {
            String permissionName = "";
            String permissionFunction = "";
            // Phone state, body sensors and any other code have no text here, so both strings stay
            // empty in the dialog message.
            if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
                //提示手机权限
            } else if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
                permissionName = "存储";
                permissionFunction = "练习,视频等";
            } else if (requestCode == MY_PERMISSIONS_REQUEST_RECORD_AUDIO) {
                permissionName = "麦克风";
                permissionFunction = "录音等";
            } else if (requestCode == MY_PERMISSIONS_CAMERA) {
                permissionName = "拍照";
                permissionFunction = "更换头像等";
            }
            showPermissionDeny(fragment.getActivity(), permissionName, permissionFunction);
        } else {
            fragment.requestPermissions(new String[]{name}, requestCode);
        }
    }

    /**
     * Same flow as the Fragment overload, but the request result goes to the activity's own
     * callback.
     */
    public static void askPermission(Activity activity, @NonNull String name, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
            String permissionName = "";
            String permissionFunction = "";
            if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
                //提示手机权限
            } else if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
                permissionName = "存储";
                permissionFunction = "练习,视频等";
            } else if (requestCode == MY_PERMISSIONS_REQUEST_RECORD_AUDIO) {
                permissionName = "麦克风";
                permissionFunction = "录音等";
            } else if (requestCode == MY_PERMISSIONS_CAMERA) {
                permissionName = "拍照";
                permissionFunction = "更换头像等";
            }
            showPermissionDeny(activity, permissionName, permissionFunction);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{name}, requestCode);
        }
    }

    /**
     * 显示权限用途,并且转到应用设置
     */
    public static void showPermissionDeny(final Activity activity, String permissionName, String permissionFunction) {
        // permission_message_1 is formatted with the permission name and its uses, for example 麦克风
        // and 录音等 for RECORD_AUDIO.
        DialogHelper.showAlertDialog(activity, activity.getString(R.string.permission_title), String.format(activity.getString(R.string.permission_message_1), permissionName,
                permissionFunction), new AlertDialogButton(DialogInterface.BUTTON_POSITIVE,
                activity.getString(R.string.go_setting), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page, where the user can grant the permission by hand;
                // the dialog is then dismissed.
                Intent appDetailSettingIntent = getAppDetailSettingIntent(activity);
                activity.startActivity(appDetailSettingIntent);
                dialog.dismiss();
            }
        }), new AlertDialogButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }));
    }

    public static void requestAlertWindowPermission(Activity activity) {
        try {
            // The overlay permission check exists from API 23; below that nothing happens, and
            // when overlays are already allowed no screen opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, REQUEST_CODE_SYSTEM_DIALOG);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获得 WRITE_SETTINGS 权限
     */
    public static void requestWriteSettings(Activity activity) {
        // Opens the system write-settings screen for this package; the result returns with
        // REQUEST_CODE_WRITE_SETTINGS.
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
    }

    public static Intent getAppDetailSettingIntent(Activity activity) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD is API 9 and FROYO is API 8, so the two branches cover every level. Newer
        // devices get the details action with a package URI; older ones get the
        // InstalledAppDetails component with the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        return localIntent;
    }


}
