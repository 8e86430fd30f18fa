/*
 * Callback run by PermissionHelper when the permission is already granted.
 */
package app.util;

public interface PermissionCallback {

    void onSuccess();
}
