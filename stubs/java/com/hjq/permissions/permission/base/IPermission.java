/*
 * Stand-in for XXPermissions (com.hjq.permissions.permission.base.IPermission): one permission that
 * can say whether it is granted, whether it is asked through the runtime-permission dialog on this
 * release, and which settings page grants it. Instances come from PermissionLists.
 */
package com.hjq.permissions.permission.base;

import android.content.Context;
import android.content.Intent;

public interface IPermission {

    /** The manifest name, e.g. android.permission.CAMERA. */
    String getPermissionName();

    boolean isGranted(Context context);

    /** True when this release asks for it through the runtime-permission dialog. */
    boolean isRuntime();

    /** The settings page where the user can grant it. */
    Intent getSettingIntent(Context context);
}
