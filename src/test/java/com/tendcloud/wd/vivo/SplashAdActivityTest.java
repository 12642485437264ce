/*
 * Checks SplashAdActivity's start-up paths. Before each launch, the test sets the splashAd_id
 * meta-data and the granted permissions, then it advances the main looper by hand. Init and the
 * permission request come first. An id with the P* prefix goes through VivoSplashAd and one with
 * L* through VivoNativeAd; the normal ends hand over to UWD and finish the splash. It also covers
 * denied permissions, swallowed keys, the Unity callback and malformed ids.
 */
package com.tendcloud.wd.vivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tendcloud.wd.UWD;
import com.tendcloud.wd.WdManager;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.splash.VivoSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    private static final String[] PERMISSIONS = WdManager.$().getPermissionsArrays();

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<SplashAdActivity> mController;
    private SplashAdActivity mActivity;

    /**
     * Puts the id where WdUtils.getMETA_Data reads it and grants only the listed permissions; with
     * none listed, the splash must ask and wait. A second call in one test replaces mActivity and
     * the id.
     */
    private void launch(String splashAdId, String... granted) {
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName())
                .applicationInfo.metaData.putString("splashAd_id", splashAdId);
        shadowOf(mApp).grantPermissions(granted);
        mController = Robolectric.buildActivity(SplashAdActivity.class).setup();
        mActivity = mController.get();
    }

    /**
     * Milliseconds here, not seconds as in RewardManagerTest.
     */
    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * Each getNextStartedActivity call takes the intent it returns, so a false check made before
     * any start leaves the later start to be seen.
     */
    private boolean startedUWD() {
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        return next != null && UWD.class.getName().equals(next.getComponent().getClassName()) && mActivity.isFinishing();
    }

    private View view(String name) {
        return mActivity.findViewById(mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName()));
    }

    /**
     * The solid colour of the view's GradientDrawable background, as an ARGB int.
     */
    private int color(String name) {
        return ((GradientDrawable) view(name).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void launchInitsThenAsksPermissionsThenFetchesAd() {
        VivoSplashAd.serve("launch");
        // Nothing is granted at launch, so init is logged and both permissions are asked for, but
        // the ad request waits for the result.
        launch("P*launch");
        assertTrue(logged("initAdSDK2--onShowMsg- showSuccess:true"));
        assertArrayEquals(PERMISSIONS, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions);
        assertFalse(logged("request launch"));

        shadowOf(mApp).grantPermissions(PERMISSIONS);
        // A result granting both starts the splash request with a 3000 ms timeout.
        mActivity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(logged("request launch timeout=3000 title=广告联盟 desc=娱乐休闲首选游戏"));
    }

    @Test
    public void emptySplashIdGoesToUWD() {
        // An empty id starts UWD during setup, with no looper time needed.
        launch("", PERMISSIONS);
        assertTrue(startedUWD());
    }

    @Test
    public void splashAdDismissedInForegroundGoesToUWD() {
        VivoSplashAd.serve("front");
        launch("P*front", PERMISSIONS);
        // The ad presents at idle 0, but UWD waits for its dismissal after DISPLAY_MS.
        idleFor(0);
        assertTrue(logged("onADPresent"));
        assertFalse(startedUWD());
        idleFor(VivoSplashAd.DISPLAY_MS);
        assertTrue(startedUWD());
    }

    @Test
    public void splashAdDismissedWhilePausedGoesToUWDOnResume() {
        VivoSplashAd.serve("paused");
        launch("P*paused", PERMISSIONS);
        // Dismissed while paused, the splash starts nothing until it resumes.
        mController.pause();
        idleFor(VivoSplashAd.DISPLAY_MS);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        mController.resume();
        assertTrue(startedUWD());
    }

    @Test
    public void noSplashAdGoesToUWD() {
        // "none" was never served, so onNoAD answers and the splash moves on after idle 0.
        launch("P*none", PERMISSIONS);
        idleFor(0);
        assertTrue(startedUWD());
    }

    @Test
    public void websiteNativeAdShowsPosterCountsDownThenGoesToUWD() {
        // Ad type 1 with a poster url and a logo bitmap takes the website layout.
        NativeResponse ad = new NativeResponse(1, "site", "desc", "/ad/poster.png", null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0);
        VivoNativeAd.serve("site", ad);
        launch("L*site", PERMISSIONS);
        idleFor(0);
        assertEquals(View.VISIBLE, view("website_ad_layout").getVisibility());
        assertEquals(View.GONE, view("app_layout").getVisibility());
        assertEquals(1, ad.exposures);
        view("website_ad_layout").performClick();
        assertEquals(1, ad.clicks);
        // The timer shows 4 at first and 3 after 1000 ms; the hand-over comes by 5000 ms in all.
        assertEquals("4 秒", ((TextView) view("tv_timer")).getText().toString());
        idleFor(1000);
        assertEquals("3 秒", ((TextView) view("tv_timer")).getText().toString());
        assertFalse(startedUWD());
        idleFor(4000);
        assertTrue(startedUWD());
    }

    @Test
    public void appNativeAdShowsTextWithoutImageAndImageAloneWithOne() {
        // Type 2 with an empty image url shows the title and description and hides app_bg. App
        // status 0 and 1 give different button colours.
        NativeResponse text = new NativeResponse(2, "app", "desc", "", "/ad/icon.png", null, 0);
        VivoNativeAd.serve("text", text);
        launch("L*text", PERMISSIONS);
        idleFor(0);
        assertEquals(View.VISIBLE, view("app_layout").getVisibility());
        assertEquals("app", ((TextView) view("app_title_view")).getText().toString());
        assertEquals(View.VISIBLE, view("app_desc_view").getVisibility());
        assertEquals(View.GONE, view("app_bg").getVisibility());
        assertEquals(0xFF2E7D32, color("install_btn"));
        view("install_btn").performClick();
        assertEquals(1, text.clicks);

        NativeResponse image = new NativeResponse(2, "app", "desc", "/ad/bg.png", null, null, 1);
        VivoNativeAd.serve("image", image);
        launch("L*image", PERMISSIONS);
        idleFor(0);
        assertEquals(View.GONE, view("app_title_view").getVisibility());
        assertEquals(View.VISIBLE, view("app_bg").getVisibility());
        assertEquals(0xFF1565C0, color("install_btn"));
        // Both the image and the whole layout report clicks, giving 2, while the exposure is
        // reported once.
        view("app_bg").performClick();
        view("app_layout").performClick();
        assertEquals(2, image.clicks);
        assertEquals(1, image.exposures);
    }

    @Test
    public void noOrEmptyNativeAdGoesToUWDAndMalformedIdOnlyLogs() {
        launch("L*none", PERMISSIONS);
        idleFor(0);
        assertTrue(startedUWD());

        // Served with no responses, the splash still moves on.
        VivoNativeAd.serve("empty");
        launch("L*empty", PERMISSIONS);
        idleFor(0);
        assertTrue(startedUWD());

        // X*1 and abc each log their own error and start nothing; the final check covers the
        // activity from the last launch.
        launch("X*1", PERMISSIONS);
        launch("abc", PERMISSIONS);
        idleFor(10000);
        assertTrue(logged("横竖屏标志位不存在，splashAdId=X*1"));
        assertTrue(logged("开屏广告参数错误,splashAdId=abc"));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionOpensAppSettingsAndFinishes() {
        launch("");
        // With the second permission denied, the splash toasts, opens this app's details in system
        // settings and finishes.
        mActivity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少运行必须的权限"));
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + mApp.getPackageName(), next.getDataString());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void backAndHomeAreSwallowed() {
        // onKeyDown returns true for both keys, and the splash keeps running.
        launch("P*none");
        assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void unityCallBackReachesSDKManager() {
        launch("P*none");
        // UnityPlayer logs this as SDKManager.onReward(2).
        mActivity.sendUnityCallBack("onReward", "2");
        assertTrue(logged("SDKManager.onReward(2)"));
    }

    @Test
    public void onlyMissingPermissionsAreAsked() {
        // With READ_PHONE_STATE granted, only ACCESS_COARSE_LOCATION is requested.
        launch("P*none", Manifest.permission.READ_PHONE_STATE);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions);
    }
}
