// Stand-in for the Vivo ad SDK (an ad service, not rebuilt here): what a rewarded video reports.
package com.vivo.ad.video;

public interface VideoAdListener {

    void onAdLoad(VideoADResponse videoADResponse);

    void onAdFailed(String errorMsg);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int currentPosition);

    void onVideoCloseAfterComplete();

    void onVideoError(String errorMsg);

    void onFrequency();

    void onNetError(String errorMsg);
}
