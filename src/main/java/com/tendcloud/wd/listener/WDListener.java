package com.tendcloud.wd.listener;

/**
 * What the SDK tells its caller. Each callback does nothing unless overridden.
 */
public abstract class WDListener {

    public void onShowMsg(boolean showSuccess, int param, String msg) {
    }

    public void onAdReady() {
    }

    public void onAdFailed(String msg) {
    }

    public void onAdShow(int param) {
    }

    public void onAdClick(boolean reward, int param) {
    }

    public void onAdClose() {
    }
}
