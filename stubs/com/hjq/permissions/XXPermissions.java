// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a set of permissions: {@link #request} answers at once, from the permissions the app
 * holds now (under Robolectric, the shadow application's). It shows no system dialog; a denied
 * permission has to be granted in the system settings.
 */
public final class XXPermissions {

    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(IPermission permission) {
        if (permission != null && !permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    /** Calls back before returning, with every requested permission in one of the two lists. */
    public void request(OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission permission : permissions) {
            (isGranted(context, permission) ? granted : denied).add(permission);
        }
        if (callback != null) {
            callback.onResult(granted, denied);
        }
    }

    /**
     * Whether one of these permissions is denied and the system would no longer ask the user for
     * it (it suggests no rationale): only the settings page can grant it then.
     */
    public static boolean isDoNotAskAgainPermissions(Activity activity, List<IPermission> permissions) {
        if (permissions == null) {
            return false;
        }
        for (IPermission permission : permissions) {
            if (permission != null && !isGranted(activity, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission.getCheckedName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isGranted(Context context, IPermission permission) {
        return ContextCompat.checkSelfPermission(context, permission.getCheckedName())
                == PackageManager.PERMISSION_GRANTED;
    }
}
