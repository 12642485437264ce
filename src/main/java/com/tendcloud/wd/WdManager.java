package com.tendcloud.wd;

import android.Manifest;
import android.app.Activity;

import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;

public class WdManager {

    private static final WdManager sInstance = new WdManager();

    private boolean mFree;

    public static WdManager $() {
        return sInstance;
    }

    /**
     * Keeps free mode, in which rewarded ads grant without a video, and reports through onShowMsg.
     */
    public void initAdSDK(Activity activity, boolean free, WDListener listener) {
        mFree = free;
        WdLog.loge("initAdSDK--free:" + free);
        if (listener != null) {
            listener.onShowMsg(true, 0, "init");
        }
    }

    public boolean isFree() {
        return mFree;
    }

    /**
     * The runtime permissions the ad SDK needs, as the manifest declares them.
     */
    public String[] getPermissionsArrays() {
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
