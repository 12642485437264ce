/*
 * Runs the whole start-up once and prints each step. The splash asks for permissions, and the
 * grant lets it show its splash ad before starting UWD. A RewardManager built on UWD then loads,
 * plays and completes a rewarded video while the listener prints what the game is told. Looper
 * time only moves in idleFor, so each callback arrives at one of those calls.
 */
package com.tendcloud.wd.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.tendcloud.wd.UWD;
import com.tendcloud.wd.listener.WDListener;
import com.vivo.ad.video.VideoAD;
import com.vivo.mobilead.splash.VivoSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start: Robolectric as the host launches the app, a user grants its permissions, and the
 * game asks for a rewarded video on the screen that the splash hands over to.
 * Run with: mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() {
        // Sends Robolectric's captured log to standard output, so the SDK's own lines appear
        // between the printed steps.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The ad network has a splash ad for the id in the manifest and a video for the game.
        VivoSplashAd.serve("splash_ad_id");
        VideoAD.serve("reward_ad_id");

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, launcher).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        System.out.println("asked for " + Arrays.toString(asked) + "; the user grants them");
        // The grant in the app and the result passed below agree: every asked permission reads
        // PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, asked, granted);
        // Lets the splash ad present and be dismissed after VivoSplashAd.DISPLAY_MS, which starts
        // the next screen.
        idleFor(VivoSplashAd.DISPLAY_MS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("the splash hands over to " + next.getComponent().getClassName());
        UWD uwd = Robolectric.buildActivity(UWD.class, next).setup().get();

        // Param 1 is echoed back in onShowMsg, onAdShow and onAdClick.
        RewardManager rewardManager = new RewardManager.Builder().setContext(uwd).setAdId("reward_ad_id")
                .setOpenId("player").setLimit(3).setParam(1).build();
        // Lets UWD pass its pause, resume and back presses to the video.
        uwd.setRewardManager(rewardManager);
        rewardManager.setListener(new WDListener() {
            @Override
            public void onShowMsg(boolean showSuccess, int param, String msg) {
                System.out.println("game is told: onShowMsg " + showSuccess + " " + param + " " + msg);
            }

            @Override
            public void onAdReady() {
                System.out.println("game is told: onAdReady");
            }

            @Override
            public void onAdShow(int param) {
                System.out.println("game is told: onAdShow " + param);
            }

            @Override
            public void onAdClick(boolean reward, int param) {
                System.out.println("game is told: onAdClick reward=" + reward + " param=" + param);
            }

            @Override
            public void onAdClose() {
                System.out.println("game is told: onAdClose");
            }
        });
        // Delivers the load answer first; showAd before it finds no video ready.
        idleFor(0);
        rewardManager.showAd();
        // Runs the video to its end, when the reward and close callbacks print.
        idleFor(VideoAD.DURATION_MS);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
