/*
 * Stand-in for XXPermissions (com.hjq.permissions.XXPermissions): checks go through
 * ContextCompat.checkSelfPermission (or the settings each special permission lives in); requests
 * ask the missing runtime permissions through the activity's result registry, i.e.
 * Activity.requestPermissions, and report granted and denied to the callback. A permission that
 * is granted on a settings page (overlay, notifications before Android 13) is reported denied
 * until the user turns it on there; startPermissionActivity opens that page.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final AtomicInteger nextKey = new AtomicInteger();

    private final ComponentActivity activity;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(ComponentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(IPermission permission) {
        permissions.add(permission);
        return this;
    }

    public XXPermissions permissions(List<? extends IPermission> list) {
        permissions.addAll(list);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        Set<String> names = new LinkedHashSet<>();
        for (IPermission p : permissions) {
            // Only runtime permissions are asked here. XXPermissions itself opens the settings
            // page of a special permission, such as the overlay, during the request and reports it
            // once the user comes back.
            if (p.isRuntime() && !p.isGranted(activity)) names.add(p.getPermissionName());
        }
        if (names.isEmpty()) {
            report(callback);
            return;
        }
        String key = "XXPermissions#" + nextKey.incrementAndGet();
        ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                key,
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    report(callback);
                });
        holder[0] = launcher;
        launcher.launch(names.toArray(new String[0]));
    }

    private void report(OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission p : permissions) {
            (p.isGranted(activity) ? granted : denied).add(p);
        }
        callback.onResult(granted, denied);
    }

    /** Opens the settings page for a single permission, otherwise the app's details page. */
    public static void startPermissionActivity(Activity activity, List<IPermission> permissions) {
        Intent intent = permissions.size() == 1
                ? permissions.get(0).getSettingIntent(activity)
                : appDetails(activity);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(appDetails(activity));
        }
    }

    public static boolean isGrantedPermissions(Context context, List<IPermission> permissions) {
        for (IPermission p : permissions) {
            if (!p.isGranted(context)) return false;
        }
        return true;
    }

    private static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
