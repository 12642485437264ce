// Stand-in for the Vivo ad SDK (an ad service, not rebuilt here). Constructing it requests a
// splash ad: an id put in with serve() is presented, then dismissed after DISPLAY_MS; any other
// id gets no ad. Answers come on the main looper.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;

import java.util.HashSet;
import java.util.Set;

public class VivoSplashAd {

    public static final long DISPLAY_MS = 5000;

    private static final Set<String> sServed = new HashSet<>();

    public static void serve(String adId) {
        sServed.add(adId);
    }

    public VivoSplashAd(Activity activity, String adId, final SplashADListener listener, SplashAdParams params) {
        Log.i("VivoSplashAd", "request " + adId + " timeout=" + params.fetchTimeout + " title=" + params.title + " desc=" + params.desc);
        Handler handler = new Handler(Looper.getMainLooper());
        if (!sServed.contains(adId)) {
            handler.post(() -> listener.onNoAD(new AdError("no splash ad for " + adId)));
            return;
        }
        handler.post(listener::onADPresent);
        handler.postDelayed(listener::onADDismissed, DISPLAY_MS);
    }
}
