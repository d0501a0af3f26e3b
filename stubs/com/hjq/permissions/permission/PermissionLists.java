// Stand-in for XXPermissions (com.hjq.permissions.permission.PermissionLists).
package com.hjq.permissions.permission;

import android.Manifest;
import android.os.Build;

import com.hjq.permissions.permission.base.IPermission;

/** The permissions the app asks for. */
public final class PermissionLists {

    private PermissionLists() {
    }

    public static IPermission getWriteExternalStoragePermission() {
        return new StandardPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, null, 0);
    }

    public static IPermission getCameraPermission() {
        return new StandardPermission(Manifest.permission.CAMERA, null, 0);
    }

    public static IPermission getReadPhoneStatePermission() {
        return new StandardPermission(Manifest.permission.READ_PHONE_STATE, null, 0);
    }

    /** Android 13 split reading images out of READ_EXTERNAL_STORAGE; before it, that one is checked. */
    public static IPermission getReadMediaImagesPermission() {
        return new StandardPermission(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.TIRAMISU);
    }

    public static IPermission getReadContactsPermission() {
        return new StandardPermission(Manifest.permission.READ_CONTACTS, null, 0);
    }

    private static final class StandardPermission implements IPermission {

        private final String name;
        /** Checked instead on Android versions before {@link #sinceSdk}; null if none. */
        private final String olderName;
        private final int sinceSdk;

        StandardPermission(String name, String olderName, int sinceSdk) {
            this.name = name;
            this.olderName = olderName;
            this.sinceSdk = sinceSdk;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public String getCheckedName() {
            if (olderName != null && Build.VERSION.SDK_INT < sinceSdk) {
                return olderName;
            }
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof StandardPermission && ((StandardPermission) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
