// Stand-in for the Vivo ad SDK (an ad service, not rebuilt here): why no ad came.
package com.vivo.ad.model;

public class AdError {

    private final String mErrorMsg;

    public AdError(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return mErrorMsg;
    }
}
