// Stand-in for XXPermissions (com.hjq.permissions.permission.base.IPermission).
package com.hjq.permissions.permission.base;

/** One Android permission that XXPermissions can check. */
public interface IPermission {

    /** The manifest name of the permission, e.g. android.permission.CAMERA. */
    String getPermissionName();

    /** The manifest name that the system checks for it on this device's Android version. */
    String getCheckedName();
}
