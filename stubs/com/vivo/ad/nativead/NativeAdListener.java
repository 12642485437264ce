// Stand-in for the Vivo ad SDK (an ad service, not rebuilt here): what a native ad load reports.
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

public interface NativeAdListener {

    void onADLoaded(List<NativeResponse> nativeResponses);

    void onNoAD(AdError adError);
}
