/*
 * Narrows the asked permissions to those not yet granted. With none missing, it runs the action at
 * once. Otherwise it requests the missing ones and keeps the action until WdManager forwards the
 * result to notifyPermissionsChange. Only one action is kept, so a second request made before the
 * result arrives replaces the first.
 */
package com.tendcloud.wd.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and answers the pending action once the result is in.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;

    private static final PermissionsManager sInstance = new PermissionsManager();

    private PermissionsResultAction mAction;

    public static PermissionsManager getInstance() {
        return sInstance;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
        } else {
            mAction = action;
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        PermissionsResultAction action = mAction;
        if (action == null) {
            return;
        }
        // Cleared before the callback, so a repeated or late result finds no action and returns.
        mAction = null;
        // The first denied permission ends the loop through onDenied; for {granted, denied} the
        // second permission is reported, and onGranted runs only when all are granted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }
}
