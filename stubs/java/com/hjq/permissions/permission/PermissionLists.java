/*
 * Stand-in for XXPermissions (com.hjq.permissions.permission.PermissionLists): the permissions this
 * app asks for. A runtime permission newer than the running release counts as granted; the overlay
 * permission and, before Android 13, notifications are granted on a settings page.
 */
package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {

    private PermissionLists() {
    }

    public static IPermission getCameraPermission() {
        return new RuntimePermission(Manifest.permission.CAMERA, Build.VERSION_CODES.M);
    }

    public static IPermission getRecordAudioPermission() {
        return new RuntimePermission(Manifest.permission.RECORD_AUDIO, Build.VERSION_CODES.M);
    }

    public static IPermission getBluetoothConnectPermission() {
        return new RuntimePermission(Manifest.permission.BLUETOOTH_CONNECT, Build.VERSION_CODES.S);
    }

    public static IPermission getReadExternalStoragePermission() {
        return new RuntimePermission(Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.M);
    }

    public static IPermission getWriteExternalStoragePermission() {
        return new RuntimePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Build.VERSION_CODES.M);
    }

    public static IPermission getReadMediaImagesPermission() {
        return new RuntimePermission(Manifest.permission.READ_MEDIA_IMAGES, Build.VERSION_CODES.TIRAMISU);
    }

    public static IPermission getReadMediaVideoPermission() {
        return new RuntimePermission(Manifest.permission.READ_MEDIA_VIDEO, Build.VERSION_CODES.TIRAMISU);
    }

    public static IPermission getPostNotificationsPermission() {
        return new NotificationPermission();
    }

    public static IPermission getSystemAlertWindowPermission() {
        return new OverlayPermission();
    }

    private static Intent appDetailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    /** A dangerous permission, asked at run time from [sinceSdk] on. */
    private static class RuntimePermission implements IPermission {
        private final String name;
        private final int sinceSdk;

        RuntimePermission(String name, int sinceSdk) {
            this.name = name;
            this.sinceSdk = sinceSdk;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public boolean isRuntime() {
            return Build.VERSION.SDK_INT >= sinceSdk;
        }

        @Override
        public boolean isGranted(Context context) {
            // Before sinceSdk this gives true with no check. XXPermissions instead checks
            // READ_EXTERNAL_STORAGE for the media image and video permissions on those releases,
            // so there they can come out denied.
            return !isRuntime() || ContextCompat.checkSelfPermission(context, name)
                    == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public Intent getSettingIntent(Context context) {
            return appDetailsIntent(context);
        }
    }

    private static final class NotificationPermission extends RuntimePermission {
        NotificationPermission() {
            super(Manifest.permission.POST_NOTIFICATIONS, Build.VERSION_CODES.TIRAMISU);
        }

        @Override
        public boolean isGranted(Context context) {
            return isRuntime() ? super.isGranted(context)
                    : NotificationManagerCompat.from(context).areNotificationsEnabled();
        }

        @Override
        public Intent getSettingIntent(Context context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return appDetailsIntent(context);
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
    }

    private static final class OverlayPermission implements IPermission {
        @Override
        public String getPermissionName() {
            return Manifest.permission.SYSTEM_ALERT_WINDOW;
        }

        @Override
        public boolean isRuntime() {
            return false;
        }

        @Override
        public boolean isGranted(Context context) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }

        @Override
        public Intent getSettingIntent(Context context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return appDetailsIntent(context);
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
    }
}
