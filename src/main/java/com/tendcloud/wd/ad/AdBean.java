/*
 * Immutable record of a rewarded ad's daily show limit and whether free mode was on when it was
 * built.
 */
package com.tendcloud.wd.ad;

public class AdBean {

    private final int mLimit;
    private final boolean mFree;

    public AdBean(int limit, boolean free) {
        mLimit = limit;
        mFree = free;
    }

    public int getLimit() {
        return mLimit;
    }

    public boolean isFree() {
        return mFree;
    }
}
