// Stand-in for the Vivo ad SDK (an ad service, not rebuilt here): one native ad, as a run puts it
// in. It keeps the exposures and clicks that it is told of.
package com.vivo.ad.nativead;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

public class NativeResponse {

    private final int mAdType;
    private final String mTitle;
    private final String mDesc;
    private final String mImgUrl;
    private final String mIconUrl;
    private final Bitmap mAdLogo;
    private final int mAPPStatus;
    public int exposures;
    public int clicks;

    public NativeResponse(int adType, String title, String desc, String imgUrl, String iconUrl, Bitmap adLogo, int appStatus) {
        mAdType = adType;
        mTitle = title;
        mDesc = desc;
        mImgUrl = imgUrl;
        mIconUrl = iconUrl;
        mAdLogo = adLogo;
        mAPPStatus = appStatus;
    }

    public int getAdType() {
        return mAdType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public Bitmap getAdLogo() {
        return mAdLogo;
    }

    public int getAPPStatus() {
        return mAPPStatus;
    }

    public void onExposured(View view) {
        exposures++;
        Log.i("NativeResponse", "exposure " + mTitle);
    }

    public void onClicked(View view) {
        clicks++;
        Log.i("NativeResponse", "click " + mTitle);
    }
}
