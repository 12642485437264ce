/*
 * Drives RewardManager against VideoAD on a paused main looper. It checks the order of listener
 * events, the daily cap kept in the wd_share preferences, free mode, reload timing read from log
 * counts, and how UWD passes lifecycle calls to a playing video. Each event is recorded as a short
 * string, so one assertEquals checks both order and content.
 */
package com.tendcloud.wd.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tendcloud.wd.UWD;
import com.tendcloud.wd.WdManager;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.ad.video.VideoAD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardManagerTest {

    private final List<String> mEvents = new ArrayList<>();
    private ActivityController<UWD> mController;
    private UWD mUWD;

    @Before
    public void setUp() {
        VideoAD.serve("video");
        mController = Robolectric.buildActivity(UWD.class).setup();
        mUWD = mController.get();
        // WdManager is a process-wide singleton and one test turns free mode on, so every test
        // starts with it off again.
        WdManager.$().initAdSDK(mUWD, false, null);
    }

    private RewardManager build(String adId, int limit, int param) {
        RewardManager manager = new RewardManager.Builder().setContext(mUWD).setAdId(adId).setOpenId("open").setLimit(limit).setParam(param).build();
        manager.setListener(new WDListener() {
            @Override
            public void onShowMsg(boolean showSuccess, int param, String msg) {
                mEvents.add("msg " + param + " " + msg);
            }

            @Override
            public void onAdReady() {
                mEvents.add("ready");
            }

            @Override
            public void onAdFailed(String msg) {
                mEvents.add("failed");
            }

            @Override
            public void onAdShow(int param) {
                mEvents.add("show " + param);
            }

            @Override
            public void onAdClick(boolean reward, int param) {
                mEvents.add("reward " + reward + " " + param);
            }

            @Override
            public void onAdClose() {
                mEvents.add("close");
            }
        });
        return manager;
    }

    /**
     * Takes seconds, so VideoAD.DURATION_MS / 1000 = 15 plays a whole video.
     */
    private void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private long logged(String text) {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(text)).count();
    }

    /**
     * Writes a shown count under today's yyyyMMdd_param key.
     */
    private void setShown(int param, int count) {
        mUWD.getSharedPreferences("wd_share", Context.MODE_PRIVATE).edit().putInt(WdUtils.getCurrentDay() + "_" + param, count).apply();
    }

    @Test
    public void loadedVideoPlaysAndRewardsOnce() {
        RewardManager manager = build("video", 1, 2);
        // Before the looper runs, nothing is loaded, so showAd returns false with code 2. After
        // loading, it reports 1 and plays; once the limit of 1 is used, it reports 3.
        assertFalse(manager.showAd());
        idleFor(0);
        manager.showAd();
        idleFor(VideoAD.DURATION_MS / 1000);
        manager.showAd();
        assertEquals("[msg 2 2, ready, msg 2 1, show 2, reward true 2, close, msg 2 3]", mEvents.toString());
    }

    @Test
    public void capIsPerDayAndParamAndMinusOneNeverCaps() {
        // Param 2 is already at its limit of 1, so it reports 3. Param 3's count of 9 is under a
        // past day's key. Param 4's 100 shows don't matter with limit -1.
        setShown(2, 1);
        mUWD.getSharedPreferences("wd_share", Context.MODE_PRIVATE).edit().putInt("20000101_3", 9).apply();
        RewardManager capped = build("video", 1, 2);
        RewardManager other = build("video", 1, 3);
        setShown(4, 100);
        RewardManager unlimited = build("video", -1, 4);
        idleFor(0);
        mEvents.clear();
        capped.showAd();
        other.showAd();
        unlimited.showAd();
        assertEquals("[msg 2 3, msg 3 1, msg 4 1]", mEvents.toString());
    }

    @Test
    public void freeModeRewardsWithoutVideoUpToThreeADayForMinusTwo() {
        // In free mode the reward arrives inside showAd with no looper time; the fourth call is
        // refused with 3, and the failed load for "none" appears only after idleFor(0).
        WdManager.$().initAdSDK(mUWD, true, null);
        RewardManager manager = build("none", -2, 5);
        for (int i = 0; i < 3; i++) {
            assertTrue(manager.showAd());
        }
        assertFalse(manager.showAd());
        idleFor(0);
        assertEquals("[reward true 5, reward true 5, reward true 5, msg 5 3, failed]", mEvents.toString());
    }

    @Test
    public void reloadsAfterFailureFrequencyAndVideoStartUntilDestroyed() {
        RewardManager failing = build("none", 1, 1);
        // After a failed load the next attempt follows 30 s later: one at 29 s, two at 30 s.
        idleFor(29);
        assertEquals(1, logged("加载激励广告"));
        idleFor(1);
        assertEquals(2, logged("加载激励广告"));
        failing.destroyAd(mUWD);

        // The failing manager's next retry would fall at 60 s, inside the 59 s wait below, so a
        // count of 3 there shows destroyAd stopped it.
        RewardManager video = build("video", -1, 1);
        idleFor(0);
        video.showAd();
        // Starting the video leads to one more load 60 s later.
        idleFor(59);
        assertEquals(3, logged("加载激励广告"));
        idleFor(1);
        assertEquals(4, logged("加载激励广告"));

        // Comes right after the previous load, within VideoAD.MIN_INTERVAL_MS, so it is answered
        // onFrequency, and one further load follows within 60 s.
        video.loadAd();
        idleFor(60);
        assertEquals(6, logged("加载激励广告"));
    }

    @Test
    public void uwdLifecycleReachesVideoAfterFirstShow() {
        RewardManager manager = build("video", -1, 1);
        mUWD.setRewardManager(manager);
        idleFor(0);
        mController.pause().resume();
        assertEquals(0, logged("bridge"));

        manager.showAd();
        idleFor(0);
        mController.pause().resume();
        // While the video plays, its bridge takes the back press and UWD stays open; after the 15
        // s video, the press falls through and finishes UWD.
        mUWD.onBackPressed();
        assertFalse(mUWD.isFinishing());
        idleFor(VideoAD.DURATION_MS / 1000);
        mUWD.onBackPressed();
        assertTrue(mUWD.isFinishing());
        assertEquals(1, logged("bridge onPause"));
        assertEquals(1, logged("bridge onResume"));
        assertEquals(2, logged("bridge onBackPressed"));
    }
}
