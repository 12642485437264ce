// Stand-in for the Vivo ad SDK (an ad service, not rebuilt here). loadAd answers onFrequency when
// it comes within MIN_INTERVAL_MS of this object's last answered load, onAdLoad for an id put in
// with serve(), else onAdFailed. A video starts at once, completes after DURATION_MS
// and then closes; while it plays it takes back presses. Each bridge call is logged. Answers
// come on the main looper.
package com.vivo.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class VideoAD implements ActivityBridge {

    public static final long DURATION_MS = 15000;
    public static final long MIN_INTERVAL_MS = 10000;

    private static final Set<String> sServed = new HashSet<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdId;
    private final VideoAdListener mListener;
    private boolean mPlaying;
    private long mLastLoad = -MIN_INTERVAL_MS;

    public static void serve(String adId) {
        sServed.add(adId);
    }

    public VideoAD(Activity activity, String adId, VideoAdListener listener) {
        mAdId = adId;
        mListener = listener;
    }

    public void loadAd() {
        long now = SystemClock.uptimeMillis();
        final boolean frequent = now - mLastLoad < MIN_INTERVAL_MS;
        if (!frequent) {
            mLastLoad = now;
        }
        mHandler.post(() -> {
            if (frequent) {
                mListener.onFrequency();
            } else if (sServed.contains(mAdId)) {
                mListener.onAdLoad(new VideoADResponse(this));
            } else {
                mListener.onAdFailed("no video for " + mAdId);
            }
        });
    }

    void play() {
        mHandler.post(() -> {
            mPlaying = true;
            mListener.onVideoStart();
        });
        mHandler.postDelayed(() -> {
            mPlaying = false;
            mListener.onVideoCompletion();
            mListener.onVideoCloseAfterComplete();
        }, DURATION_MS);
    }

    @Override
    public void onResume() {
        Log.i("VideoAD", "bridge onResume");
    }

    @Override
    public void onPause() {
        Log.i("VideoAD", "bridge onPause");
    }

    @Override
    public boolean onBackPressed() {
        Log.i("VideoAD", "bridge onBackPressed playing=" + mPlaying);
        return mPlaying;
    }
}
