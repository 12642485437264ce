package com.tendcloud.wd;

import android.app.Activity;

import com.tendcloud.wd.vivo.RewardManager;

/**
 * The game's screen, started by the splash. It hands its lifecycle and back presses on to the
 * rewarded video that plays over it.
 */
public class UWD extends Activity {

    private RewardManager mRewardManager;

    public void setRewardManager(RewardManager rewardManager) {
        mRewardManager = rewardManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRewardManager != null) {
            mRewardManager.bridgeOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRewardManager != null) {
            mRewardManager.bridgeOnPause();
        }
    }

    @Override
    public void onBackPressed() {
        if (mRewardManager == null || !mRewardManager.bridgeOnBackPress()) {
            super.onBackPressed();
        }
    }
}
