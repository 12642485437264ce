// Stand-in for the Vivo ad SDK (an ad service, not rebuilt here): the screen's lifecycle as a
// playing video needs it.
package com.vivo.ad.video;

public interface ActivityBridge {

    void onResume();

    void onPause();

    boolean onBackPressed();
}
