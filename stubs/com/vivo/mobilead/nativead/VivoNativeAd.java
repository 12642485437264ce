// Stand-in for the Vivo ad SDK (an ad service, not rebuilt here). loadAd answers, on the main
// looper, with the ads put in with serve() for its id, or no ad.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VivoNativeAd {

    private static final Map<String, List<NativeResponse>> sServed = new HashMap<>();

    private final String mAdId;
    private final NativeAdListener mListener;

    public static void serve(String adId, NativeResponse... responses) {
        sServed.put(adId, Arrays.asList(responses));
    }

    public VivoNativeAd(Activity activity, String adId, NativeAdListener listener) {
        mAdId = adId;
        mListener = listener;
    }

    public void loadAd() {
        final List<NativeResponse> responses = sServed.get(mAdId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (responses == null) {
                mListener.onNoAD(new AdError("no native ad for " + mAdId));
            } else {
                mListener.onADLoaded(responses);
            }
        });
    }
}
