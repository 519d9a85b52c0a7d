/*
 * Static, stateless helpers for the launcher's permission handling. They check a permission, with
 * installing packages and writing settings routed to their own system checks. They also check
 * whether notifications are on, list the permissions the package requests, and send the user to
 * the notification prompt or to a settings page.
 */
package com.nortator.games.sdk.launcher.utils;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionUtils {
    /**
     * Request code for the POST_NOTIFICATIONS prompt; the answer comes back to the activity's
     * onRequestPermissionsResult with this code.
     */
    private static final int REQUEST_NOTIFY_CODE = 1001;

    /**
     * Installing packages and writing settings are special permissions, each with its own check.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(context);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasNotificationPermission(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager counts as notifications being off.
        return manager != null && manager.areNotificationsEnabled();
    }

    /**
     * The permissions that the app's manifest declares.
     */
    public static List<String> getManifestPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                // Arrays.asList is a fixed-size view of the package's array, so callers cannot add
                // to or remove from the result.
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LauncherLog.i("读取权限列表失败: " + e);
        }
        // A package that requests no permissions, or a failed lookup, gives an empty, unmodifiable
        // list rather than null.
        return Collections.emptyList();
    }

    /**
     * Asks for the notification permission where the system has one, else opens the app's
     * notification settings.
     */
    public static void requestNotify(Activity activity) {
        // API 33 made posting notifications a runtime permission; below it there is nothing to
        // request, so the app's notification settings screen is opened instead.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFY_CODE);
        } else {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the app's page in the system settings.
     */
    public static void goToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        // Lets the settings page start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
