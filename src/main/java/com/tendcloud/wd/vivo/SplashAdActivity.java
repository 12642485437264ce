/*
 * Launch screen that initializes the ad SDK, asks for the permissions WdManager lists, then shows
 * a vivo splash ad or a self-rendered native ad before opening UWD. The meta-data value
 * "splashAd_id" selects the route: "P*id" uses VivoSplashAd, "L*id" loads a native ad drawn into
 * this layout's views with a 5 s countdown, and an empty value goes straight to UWD. The canJump
 * flag ties splash dismissal to onPause and onResume, so a dismissal while paused waits for the
 * next resume. A denied permission opens the app's system settings and closes this screen.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.tendcloud.wd.UWD;
import com.tendcloud.wd.WdManager;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.unity3d.player.UnityPlayer;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.List;
import java.util.Locale;

public class SplashAdActivity extends Activity {

    private Activity mActivity;

    private ViewGroup mAppDownloadAdView;
    private ViewGroup mWebSiteAdView;
    private TextView mTimerTv;

    private NativeResponse adItem;

    /**
     * Set by onResume and by the first call to next, cleared by onPause; a call to next while it
     * is true opens UWD.
     */
    public boolean canJump = false;

    private VivoNativeAd mVivoNativeAd;

    protected AQuery mAQuery;

    /**
     * Counts down 5 s in 1 s ticks and then opens UWD whatever the user does; integer division
     * truncates, so 4,300 ms left shows "4 秒".
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTimerTv.setText(String.format(Locale.getDefault(), "%d 秒", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mTimerTv.setVisibility(View.GONE);
            timer.cancel();
            startUWD();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        // Layout, ids and drawables are resolved by name at runtime, so they must exist in the
        // host package under these names; getIdentifier returns 0 for a missing name.
        int resId = getResources().getIdentifier("activity_native_ad", "layout", getPackageName());
        setContentView(resId);

        mAppDownloadAdView = findViewById(findIdByName("app_layout", "id"));
        mWebSiteAdView = findViewById(findIdByName("website_ad_layout", "id"));
        mTimerTv = findViewById(findIdByName("tv_timer", "id"));
        mAQuery = new AQuery(this);
        initAdSDK(this);

    }

    public void initAdSDK(Activity activity) {
        WdLog.loge("initAdSDK");
        // The permission request starts only inside onShowMsg, so nothing about the ad happens
        // until SDK initialization calls back, whatever its success flag.
        WdManager.$().initAdSDK(activity, false, new WDListener() {
            @Override
            public void onShowMsg(boolean showSuccess, int errorCode, String msg) {
                WdLog.loge("initAdSDK2--onShowMsg-" +
                        " showSuccess:" + showSuccess +
                        "- param:" + errorCode +
                        "- msg:" + msg);
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(SplashAdActivity.this, WdManager.$().getPermissionsArrays(), action);
            }
        });
    }

    public void sendUnityCallBack(String methodName, String msg) {
        try {
            WdLog.loge("sendUnityCallBack-methodName:" + methodName + "- p:" + msg);
            // Sends to the Unity GameObject "SDKManager"; any exception is logged and not
            // rethrown.
            UnityPlayer.UnitySendMessage("SDKManager", methodName, msg);
        } catch (Exception e) {
            WdLog.loge(methodName, e);
        }
    }

    private int findIdByName(String idName, String type) {
        return getResources().getIdentifier(idName, type, getPackageName());
    }

    /**
     * fetchAd runs only on full grant; a denial of any requested permission leads to gotoSetting.
     */
    private PermissionsResultAction action = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            fetchAd();
        }

        @Override
        public void onDenied(String deniedPermission) {
            gotoSetting();
        }
    };

    private void fetchAd() {
        String splashAdId = WdUtils.getMETA_Data(this, "splashAd_id");
        if (TextUtils.isEmpty(splashAdId)) {
            startUWD();
        } else {
            // "P*123" splits into ["P", "123"] and calls fetchSplashAD("123"); parts after the
            // second are ignored, so "L*a*b" loads native ad "a". An unknown flag or a value
            // without "*" is only logged and the screen stays as it is.
            if (splashAdId.contains("*") && splashAdId.split("\\*").length >= 2) {
                String[] split = splashAdId.split("\\*");
                if (TextUtils.equals(split[0], "P")) {
                    fetchSplashAD(split[1]);
                } else if (TextUtils.equals(split[0], "L")) {
                    fetchNativeAD(split[1]);
                } else {
                    WdLog.loge("开屏广告参数错误,横竖屏标志位不存在，splashAdId=" + splashAdId);
                }
            } else {
                WdLog.loge("开屏广告参数错误,splashAdId=" + splashAdId);
            }
        }

    }

    private void fetchNativeAD(String splashAdId) {
        // The native loader is built once and reused; each call asks it for another load.
        if (mVivoNativeAd == null) {
            mVivoNativeAd = new VivoNativeAd(this, splashAdId, new NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeResponse> nativeResponses) {
                    // An empty or null list goes on to UWD, as onNoAD does.
                    if (nativeResponses != null && nativeResponses.size() > 0) {
                        // Only the first response in the list is rendered.
                        adItem = nativeResponses.get(0);
                        showAD();
                    } else {
                        WdLog.loge("NOADReturn");
                        startUWD();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    WdLog.loge("onNoAD---没有原生广告:" + adError);
                    startUWD();
                }
            });
        }
        mVivoNativeAd.loadAd();
    }

    private void showAD() {
        mTimerTv.setVisibility(View.VISIBLE);
        // The countdown starts before adItem is checked, so UWD still opens after 5 s when nothing
        // is rendered.
        timer.start();

        if (null != adItem) {
            WdLog.loge("showAD:" + adItem.getAdType() + " " + adItem.getDesc());

            //网站广告
            if (adItem.getAdType() == 1) {
                mWebSiteAdView.setVisibility(View.VISIBLE);
                mAppDownloadAdView.setVisibility(View.GONE);

                mAQuery.id(findIdByName("img_poster", "id")).image(adItem.getImgUrl(), false, true);

                //上报广告被曝光
                adItem.onExposured(mWebSiteAdView);
                //侦听广告被点击
                mAQuery.id(findIdByName("website_ad_layout", "id")).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adItem.onClicked(v);
                    }
                });

                mAQuery.id(findIdByName("website_ad_logo", "id")).image(adItem.getAdLogo());


            } else if (adItem.getAdType() == 2) {//应用下载
                mAppDownloadAdView.setVisibility(View.VISIBLE);
                mWebSiteAdView.setVisibility(View.GONE);
                // Without a large image, icon, title and description are shown and the background
                // is hidden; with one, only that image is shown.
                if (TextUtils.isEmpty(adItem.getImgUrl())) {
                    //应用图标
                    mAQuery.id(findIdByName("app_icon_view", "id")).image(adItem.getIconUrl(), false, true).getView().setVisibility(View.VISIBLE);
                    //应用标题
                    mAQuery.id(findIdByName("app_title_view", "id")).text(adItem.getTitle()).getView().setVisibility(View.VISIBLE);
                    //应用描述
                    mAQuery.id(findIdByName("app_desc_view", "id")).text(adItem.getDesc()).getView().setVisibility(View.VISIBLE);
                    mAQuery.id(findIdByName("app_bg", "id")).getView().setVisibility(View.GONE);
                } else {
                    mAQuery.id(findIdByName("app_icon_view", "id")).getView().setVisibility(View.GONE);
                    mAQuery.id(findIdByName("app_title_view", "id")).getView().setVisibility(View.GONE);
                    mAQuery.id(findIdByName("app_desc_view", "id")).getView().setVisibility(View.GONE);
                    mAQuery.id(findIdByName("app_bg", "id")).image(adItem.getImgUrl(), false, true).getView().setVisibility(View.VISIBLE);
                }

                //上报广告被曝光
                adItem.onExposured(mAppDownloadAdView);

                Button btInstall = findViewById(findIdByName("install_btn", "id"));

                // Status 0 gets the install background; 1 and every other value share the detail
                // background.
                switch (adItem.getAPPStatus()) {
                    case 0:
                        btInstall.setBackgroundDrawable(getResources().getDrawable(findIdByName("bg_install_btn", "drawable")));
                        break;
                    case 1:
                        btInstall.setBackgroundDrawable(getResources().getDrawable(findIdByName("bg_detail_btn", "drawable")));
                        break;
                    default:
                        btInstall.setBackgroundDrawable(getResources().getDrawable(findIdByName("bg_detail_btn", "drawable")));
                        break;
                }


                //广告标识
                mAQuery.id(findIdByName("app_ad_logo", "id")).image(adItem.getAdLogo());

                //侦听广告被点击
                mAppDownloadAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adItem.onClicked(v);
                    }
                });

                mAQuery.id(findIdByName("app_bg", "id")).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adItem.onClicked(v);
                    }
                });
                mAQuery.id(findIdByName("install_btn", "id")).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adItem.onClicked(v);
                    }
                });


            }
        }
    }


    /**
     * Sets a 3 s fetch timeout; the VivoSplashAd instance is not kept, so every outcome arrives
     * only through the listener.
     */
    private void fetchSplashAD(String splashAdId) {

        try {
            SplashAdParams.Builder builder = new SplashAdParams.Builder();
            builder.setFetchTimeout(3000);
            builder.setTitle("广告联盟");
            builder.setDesc("娱乐休闲首选游戏");
            new VivoSplashAd(SplashAdActivity.this, splashAdId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    WdLog.loge("onADDismissed---开屏广告消失");
                    // Dismissal goes through next, so opening UWD waits if the activity is paused.
                    next();
                }

                @Override
                public void onNoAD(AdError adError) {
                    WdLog.loge("onNoAD---没有开屏广告:" + adError.getErrorMsg());
                    // Unlike dismissal, a missing ad opens UWD at once, without checking canJump.
                    startUWD();
                }

                @Override
                public void onADPresent() {
                    WdLog.loge("onADPresent---开屏广告展示成功");
                }

                @Override
                public void onADClicked() {
                    WdLog.loge("onADClicked---广告被点击");
                }
            }, builder.build());

        } catch (Exception e) {
            Log.e("Exception---", "error:", e);
            e.printStackTrace();
            // Any failure while building the splash request falls back to UWD instead of leaving
            // the screen empty.
            startUWD();
        }

    }

    private void next() {
        if (canJump) {
            startUWD();
        } else {
            canJump = true;
        }
    }

    private void startUWD() {
        //启动UWD
        Intent intent = new Intent(this, UWD.class);
        // finish removes this screen, so backing out of UWD does not return to the splash.
        startActivity(intent);
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so a dismissal while paused only sets the flag, leaving the jump to onResume.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            // Catches a dismissal that happened while paused: next sees canJump already true and
            // opens UWD.
            next();
        }
        canJump = true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Consuming the event keeps the back key from closing the splash before it hands over.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 打开手机应用设置界面
     */
    private void gotoSetting() {
        try {
            Toast.makeText(SplashAdActivity.this, "应用缺少运行必须的权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            // Opens this package's app details page, then finishes; the ad flow does not continue
            // after a denial.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            WdLog.loge("getPermissions", e);
        }

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Results are passed on to WdManager rather than handled in this class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限请求的结果，在此处接收
        WdManager.$().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
