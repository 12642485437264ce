/*
 * Wraps the vivo rewarded video SDK behind the RewardWrapper contract. initAD builds a VideoAD
 * whose listener stores the loaded response, sets isAdReady and forwards events to mListener, then
 * starts the first load. A Handler-posted runnable requests ads again after failures, frequency
 * rejections and each video start. showAd enforces a per-day, per-param counter kept in the
 * "wd_share" SharedPreferences, and has a free branch that grants the reward through the listener
 * without playing any video. The bridge methods pass host lifecycle and back presses to the
 * VideoAD once a video has been played.
 */
package com.tendcloud.wd.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAD;
import com.vivo.ad.video.VideoADResponse;
import com.vivo.ad.video.VideoAdListener;

public class RewardManager extends RewardWrapper {


    /**
     * Set by onAdLoad together with isAdReady; showAd plays it only while isAdReady is still true.
     */
    private VideoADResponse mVideoADResponse;

    /**
     * Assigned only when showAd starts a playback, so every bridge method is a no-op until then.
     */
    private ActivityBridge mActivityBridge;

    private VideoAD mVideoAD;

    // 定时重试发起 操作
    private Handler mTimeHandler = new Handler();
    /**
     * Requests another ad. It is posted 30 s after a failed load, or 60 s after a load rejected as
     * too frequent or a video start, and removed when a load succeeds or in destroyAd.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    /**
     * All five values go to the base class init; the Builder path reaches here through the public
     * constructor.
     */
    protected RewardManager(Activity activity, @NonNull String adId, String openId, int limit, int param) {
        init(activity, adId, openId, limit, param);
    }

    public RewardManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);

    }

    /**
     * Cancels only a pending reload; the VideoAD and any loaded response are kept, and the
     * activity argument is not used.
     */
    @Override
    public void destroyAd(Activity activity) {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
        }
    }


    @Override
    public void initAD() {
        WdLog.loge("激励广告initAD");
        try {
            // The return leaves initAD entirely, so the loadAd at the end is skipped as well.
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，激励广告初始化失败");
                return;
            }
            mVideoAD = new VideoAD(mActivity.get(), mAdId, new VideoAdListener() {
                @Override
                public void onAdLoad(VideoADResponse videoADResponse) {
                    mVideoADResponse = videoADResponse;
                    isAdReady = true;
                    if (mListener != null) {
                        mListener.onAdReady();
                    }
                    WdLog.loge("--onAdSuccess");
                    if (mTimeHandler != null) {
                        // A successful load cancels any scheduled reload, so a ready ad is not
                        // replaced by a later request.
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        WdLog.loge("--onAdSuccess---广告加载成功，移除定时器");
                    }
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdFailed(errorMsg);
                    }
                    WdLog.loge("--onAdFailed：" + errorMsg);
                    if (mTimeHandler != null) {
                        // Removing before posting keeps at most one reload queued: two failures 10
                        // s apart give a single reload 30 s after the second one.
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        mTimeHandler.postDelayed(mTimeRunnable, 30 * 1000);
                        WdLog.loge("--onAdFailed---广告加载失败，开启定时器，30秒后重新加载广告");
                    }
                }

                @Override
                public void onVideoStart() {
                    // The playing response is used up, so showAd answers "2" until onAdLoad fires
                    // again; the reload posted below fetches the next ad.
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdShow(mParam);
                    }
                    WdLog.loge("--onVideoStart--开始播放广告");
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        mTimeHandler.postDelayed(mTimeRunnable, 60 * 1000);
                        WdLog.loge("--onVideoStart---开启定时器，1分钟后重新加载广告");
                    }
                }

                @Override
                public void onVideoCompletion() {
                    if (mListener != null) {
                        // Completion is reported through onAdClick(true, param), the same callback
                        // the free branch of showAd uses to grant its reward.
                        mListener.onAdClick(true, mParam);
                    }
                    WdLog.loge("--onVideoCompletion--视频播放完毕--发放奖励");
                }

                @Override
                public void onVideoClose(int i) {
                    if (mListener != null) {
                        mListener.onAdClose();
                    }
                    WdLog.loge("--onVideoPlayClose");
                }

                @Override
                public void onVideoCloseAfterComplete() {
                    if (mListener != null) {
                        mListener.onAdClose();
                    }
                    WdLog.loge("--onVideoCloseAfterComplete");
                }

                @Override
                public void onVideoError(String errorMsg) {
                    // Only logged: no reload is scheduled and isAdReady is left as it is.
                    WdLog.loge("--onVideoError");
                }

                @Override
                public void onFrequency() {
                    WdLog.loge("--onFrequency--广告请求太频繁，1分钟后重试");
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        mTimeHandler.postDelayed(mTimeRunnable, 60 * 1000);
                    }
                }

                @Override
                public void onNetError(String errorMsg) {
                    WdLog.loge("--onNetError");
                }
            });
        } catch (Exception e) {
            // When the VideoAD constructor throws, the error is logged and loadAd below still
            // runs; it only logs if mVideoAD is null.
            WdLog.loge("RewardManager--initAD", e);
        }
        loadAd();
    }


    /**
     * Called at the end of initAD and by mTimeRunnable; the outcome arrives later through the
     * listener callbacks, not as a return value.
     */
    @Override
    public void loadAd() {
        WdLog.loge("激励广告load");
        if (mVideoAD != null) {
            mVideoAD.loadAd();
            WdLog.loge("加载激励广告");
        } else {
            WdLog.loge("激励广告加载失败，RewardVideoAd为空");
        }
    }

    @Override
    public boolean showAd() {
        boolean result = false;
        // Combining the current day with mParam gives each placement its own counter, which starts
        // again at 0 when the day string changes.
        String key = WdUtils.getCurrentDay() + "_" + mParam;
        if (mActivity.get() == null) {
            WdLog.loge("activity对象为空，激励广告展示失败");
            if (mListener != null) {
                mListener.onAdFailed("activity对象为空，激励广告展示失败");
            }
            return result;
        }

        SharedPreferences sp = mActivity.get().getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int count = sp.getInt(key, 0);
        // The cap is read from mAdBean, not from the limit passed to the constructor.
        int limit = mAdBean.getLimit();
        WdLog.loge("vivo-showAd--openid:" + mOpenId + "--limit:" + limit);
        // 免费
        if (mAdBean.isFree()) {
            // Free mode keeps a separate counter under "public_coins_" + key, so it never touches
            // the playback count.
            int publicAdCount = sp.getInt("public_coins_" + key, 0);
            WdLog.loge("vivo-showAd--publicAdCount:" + publicAdCount);

            // -2 becomes a default of 3: calls one to three of the day grant the reward and the
            // fourth gets showMsg(false, "3"); -1 stays -1, so publicAdCount < -1 is never true.
            limit = (limit == -2) ? 3 : limit;
            if (publicAdCount < limit) {
                // The counter is raised even when mListener is null; in that case result stays
                // false.
                sp.edit().putInt("public_coins_" + key, ++publicAdCount).apply();
                if (mListener != null) {
                    mListener.onAdClick(true, mParam);
                    result = true;
                }
            } else {
                showMsg(false, "3");
            }
        } else {
            // 展示次数越过设置的次数
            if (count >= limit && limit != -1) {
                // A limit of -1 disables this cap; with limit 5 and count 5 the call ends here.
                WdLog.loge("展示次数已达上限，激励广告展示失败-次数:" + count);
                showMsg(false, "3");
            } else if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，激励广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed("activity对象为空，激励广告展示失败");
                }
            } else if (mVideoAD == null) {
                WdLog.loge("VideoAd对象为空，激励广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed("VideoAd对象为空，激励广告展示失败");
                }
            } else if (!canShow) {
                WdLog.loge("数据还未请求到，激励广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed("数据还未请求到，激励广告展示失败");
                }
            } else {
                if (isAdReady) {
                    // The count is stored before playback starts, so a video that errors or is
                    // closed early still counts toward the day's limit.
                    sp.edit().putInt(key, ++count).apply();
                    WdLog.loge("RewardVideoAd.showAd方法调用成功");
                    showMsg(true, "1");
                    WdLog.loge("主线程：" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                    // From here on the bridge methods reach the VideoAD for the rest of this
                    // instance's life.
                    mActivityBridge = mVideoAD;
                    mVideoADResponse.playVideoAD(mActivity.get());
                } else {
                    WdLog.loge("广告未准备好-次数:" + count);
                    showMsg(false, "2");
                }
            }
        }
        // true only when the free branch gave a reward to a listener; a started video returns
        // false and reports through showMsg and the listener.
        return result;
    }

    /**
     * Forwards the host activity's resume to the VideoAD bridge; does nothing before the first
     * playback.
     */
    public void bridgeOnResume() {
        if (mActivityBridge != null) {
            mActivityBridge.onResume();
        }
    }

    public void bridgeOnPause() {
        if (mActivityBridge != null) {
            mActivityBridge.onPause();
        }
    }

    /**
     * Returns false before the first playback, leaving the back press to the host.
     */
    public boolean bridgeOnBackPress() {
        return mActivityBridge != null ? mActivityBridge.onBackPressed() : false;
    }

    // Builder 模式
    public static class Builder {
        /**
         * Unset fields stay null or 0, and build passes them to the constructor without checks.
         */
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public RewardManager build() {
            return new RewardManager(this);
        }
    }
}
