/*
 * Holds the settings a channel's rewarded video needs and reports results through the listener.
 * init stores every field, then calls the subclass's initAD, so a subclass finds them all set
 * before its own setup runs. Free mode is read from the WdManager singleton at init time and kept
 * in the AdBean.
 */
package com.tendcloud.wd.ad;

import android.app.Activity;

import com.tendcloud.wd.WdManager;
import com.tendcloud.wd.listener.WDListener;

import java.lang.ref.WeakReference;

/**
 * Base of a channel's rewarded video: keeps what the game hands in and reports through its
 * WDListener.
 */
public abstract class RewardWrapper {

    /**
     * Held weakly so that this object does not keep the screen alive; get() can return null once
     * the activity is gone.
     */
    protected WeakReference<Activity> mActivity;
    protected String mAdId;
    protected String mOpenId;
    protected int mParam;
    protected AdBean mAdBean;
    protected WDListener mListener;
    protected boolean isAdReady;
    protected boolean canShow;

    protected void init(Activity activity, String adId, String openId, int limit, int param) {
        mActivity = new WeakReference<>(activity);
        mAdId = adId;
        mOpenId = openId;
        mParam = param;
        mAdBean = new AdBean(limit, WdManager.$().isFree());
        canShow = true;
        initAD();
    }

    public void setListener(WDListener listener) {
        mListener = listener;
    }

    protected void showMsg(boolean showSuccess, String msg) {
        if (mListener != null) {
            mListener.onShowMsg(showSuccess, mParam, msg);
        }
    }

    public abstract void initAD();

    public abstract void loadAd();

    public abstract boolean showAd();

    public abstract void destroyAd(Activity activity);
}
