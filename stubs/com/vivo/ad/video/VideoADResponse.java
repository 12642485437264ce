// Stand-in for the Vivo ad SDK (an ad service, not rebuilt here): a loaded rewarded video.
package com.vivo.ad.video;

import android.app.Activity;

public class VideoADResponse {

    private final VideoAD mVideoAD;

    VideoADResponse(VideoAD videoAD) {
        mVideoAD = videoAD;
    }

    public void playVideoAD(Activity activity) {
        mVideoAD.play();
    }
}
