/*
 * Answer to a permission request: all granted, or the first denied.
 */
package com.tendcloud.wd.grant;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String deniedPermission);
}
