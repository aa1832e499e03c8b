/*
 * Adapts the TGADSDK library to the ITGSDKAD interface for two ad kinds: rewarded video and
 * banner. preload must run before show. It creates the shared library instance on first use,
 * forwards consent flags, requests the video, and for banners starts a background handler that
 * acts as a load timer. show either plays the video or builds, sizes and loads a banner, then arms
 * a 5-second timeout. Two anonymous library listeners turn library events into calls on the
 * preload, show and monitor listeners, tagged with the scene saved by show; closeBanner removes
 * the banner and cancels the timer.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;
import com.yomob.tgsdklib.TGADBannerListener;
import com.yomob.tgsdklib.TGADSDK;
import com.yomob.tgsdklib.TGADSDKListener;
import com.yomob.tgsdklib.banner.TGADBanner;

/**
 * Ad adapter for the Yomob TGADSDK (award video and banner).
 */

class TGSDKADTgadsdk extends TGSDKADTgadsdkVersion {
    /**
     * Single library instance, created lazily by the first preload and reused afterwards; while
     * null, couldShow reports the video as unavailable.
     */
    private TGADSDK tgadsdk; //Yomob SDK
    /**
     * Kept from preload because couldShow needs an activity but receives only the config.
     */
    private Activity activity = null;
    private ITGPreloadListener preloadListener; //预加载监听
    private ITGADListener listener; //展示监听
    private ITGADMonitorListener monitorListener; //数据监控
    private String showScene = ""; //展示场景
    /**
     * Set when the video request goes out and not cleared anywhere in this class, so
     * preloadVideoAD is issued at most once per adapter object.
     */
    private boolean hasPreloadedVideo = false; //激励视频预加载标志
    private boolean hasPreloadedInterstitial = false; //插屏预加载标志

    /**
     * Runs on its own thread and exists only after a banner preload; message 1 means the banner
     * did not report back within the timeout.
     */
    private Handler mHandler;
    private String bannerScene; //横幅场景
    /**
     * Non-null while a banner is up; couldShow refuses another banner until closeBanner clears it.
     */
    private TGADBanner banner;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(TGSDKAD sdkad) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean checkParams(TGSDKAD init) {
        // Combines the activity checks from checkADSDK with the factory's check of the
        // TGADSDKEnable parameter for this adapter name.
        return checkADSDK(init) && TGSDKADSDKFactory.checkADSDKParams(name(),
                "TGADSDKEnable");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean checkADSDK(TGSDKAD init) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.yomob.tgsdklib.TGVideoActivity") &&
                TGSDKADSDKFactory.checkADSDKActivity(name(), "com.yomob.tgsdklib.TGWebActivity");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String name() {
        // This name tags every callback sent to the listeners, so receivers can tell which adapter
        // reported.
        return "tgadsdk";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String platformId() {
        return "955";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void preload(Activity activity, TGSDKAD init, TGSDKADConfig config, ITGPreloadListener listener) {
        // Stored on every call, so the latest activity and preload listener replace earlier ones.
        this.activity = activity;
        preloadListener = listener;
        //Initialize 3rd ad sdk instance.
        if (null == tgadsdk) {
            String adxapi = init.getFromSGPROMO("adxurl");
            // An empty or missing adxurl falls back to the built-in endpoint.
            if(TextUtils.isEmpty(adxapi)){
                adxapi = "https://adxapi.yomob.com/adx/adsense/video";
            }
            // initialize must run before sharedInstance, because the instance is fetched only
            // after setup with the app id and the host SDK's tgid.
            TGADSDK.initialize(activity, init.getFromSGPROMO("appid"), adxapi, TGSDK.getInstance().tgid);
            tgadsdk = TGADSDK.sharedInstance();
        }

        // Consent and age flags are pushed on every preload, not only on first setup, so later
        // changes reach the library; empty values are skipped.
        String gdpr = TGSDK.getUserGDPRConsentStatus();
        if(!TextUtils.isEmpty(gdpr)){
            tgadsdk.setUserGDPRConsentStatus(gdpr);
        }
        String age = TGSDK.getIsAgeRestrictedUser();
        if(!TextUtils.isEmpty(age)){
            tgadsdk.setIsAgeRestrictedUser(age);
        }
        //Preload ad with its type.
        switch(config.type) {
            case TGAdType3rdAward:
                if(!hasPreloadedVideo) {
                    hasPreloadedVideo = true;
                    tgadsdk.preloadVideoAD(activity, tgadsdkListener);
                }
                break;
            case TGAdType3rdBanner:
                if(mHandler == null){
                    // The thread must be started before getLooper, or there is no looper to bind
                    // the handler to.
                    HandlerThread refreshThread = new HandlerThread("tgadsdkRefresh");
                    refreshThread.start();
                    mHandler = new Handler(refreshThread.getLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Reports a timeout through onShowFailed; this runs on the refresh
                            // thread, not the UI thread.
                            if(msg.what == 1){
                                if(TGSDKADTgadsdk.this.listener != null){
                                    TGSDKADTgadsdk.this.listener.onShowFailed(bannerScene, name(), "Time out");
                                }
                            }
                        }
                    };
                }
                break;
            default:
                //Other types(SPLASH etc..) not support.
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reloadAd(Activity activity, TGSDKAD init) {

    }

/**
     * {@inheritDoc}
     */
    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig config) {
        // No price flow is offered; callers receive null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean couldShow(TGSDKADConfig config) {
        switch(config.type){
            case TGAdType3rdAward:
                // Both conditions are needed: a null instance means preload never ran, and the
                // library decides whether a video is ready.
                return tgadsdk != null && tgadsdk.couldShowVideoAD(activity);
            case TGAdType3rdBanner:
                // Ready only when no banner is currently shown.
                return banner == null;
            default:
                TGSDKUtil.warning(name() + " not support [" + config.scene +"] AD type");
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setADListener(ITGADListener aListener) {
        listener = aListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setADMonitorListener(ITGADMonitorListener adMonitorListener) {
        // A null argument is ignored, so the previous monitor listener stays in place.
        if (null != adMonitorListener)
            monitorListener = adMonitorListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void show(Activity activity, TGSDKAD init, TGSDKADConfig config) {
        // When the ad cannot show, the else branch reports "not ready" instead of calling the
        // library.
        if (couldShow(config)) {
            switch (config.type) {
                case TGAdType3rdAward:
                // The scene is recorded before playback starts, so every video callback reports
                // this scene.
                showScene = config.scene;
                    tgadsdk.showVideoAD(activity);
                    break;
                case TGAdType3rdBanner:
                    bannerScene = config.scene;
                    // The listener, interval and size are all set before loadAd, so the request
                    // uses them and its events reach tgbannerlistener.
                    banner = TGADBanner.getInstance(activity);
                    banner.setBannerListener(tgbannerlistener);
                    banner.setInterval(config.bannerInterval);

                    // Maps banner types to pixel sizes: TGBannerLarge gives 320x100,
                    // TGBannerMediumRectangle gives 300x250, and any other type falls back to
                    // 320x50.
                    switch (config.bannerType) {
                        case TGBannerLarge:
                            banner.setAdSize(320, 100);
                            break;
                        case TGBannerMediumRectangle:
                            banner.setAdSize(300, 250);
                            break;
                        default:
                            banner.setAdSize(320, 50);
                            break;
                    }
                    banner.loadAd();
                    // The host SDK places the banner view in the activity under bannerScene.
                    init.setBannerView(activity, banner, bannerScene);
                    //5s超时
                    if(mHandler != null){
                        // The timeout exists only if a banner preload created the handler. onShow
                        // or onBannerLoadFailed removes the message; otherwise onShowFailed fires
                        // after 5 seconds.
                        mHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                    break;
                default:
                    break;
            }
        } else {
            if(null != listener) {
                listener.onShowFailed(config.scene, name(), "not ready");
            }
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void back(Activity activity) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart(Activity activity) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop(Activity activity) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause(Activity activity) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume(Activity activity) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void closeBanner() {
        // Teardown runs on the UI thread. The finally block always reports the close and cancels a
        // pending timeout, even if onDestory throws.
        TGSDK.getInstance().runAtUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (banner != null) {
                        banner.onDestory();
                        banner = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(listener != null){
                        listener.onADClose(bannerScene, name(), false);
                    }
                    if(mHandler != null){
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        });
    }

    /**
     * Maps banner library events onto the show listener using bannerScene.
     */
    private TGADBannerListener tgbannerlistener = new TGADBannerListener() {
        @Override
        public void onBannerLoadFailed(String s) {
            TGSDKUtil.debug("Tgadsdk  onBannerLoadFailed: ");
            // A load failure cancels the pending timeout first, so only one failure is reported.
            if(mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
            }
            if (listener != null) {
                listener.onShowFailed(bannerScene, name(), s);
            }
        }

        @Override
        public void onShow() {
            TGSDKUtil.debug("Tgadsdk  onShow: ");
            // A successful show cancels the timeout, so "Time out" is not sent after success.
            if(mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
            }
            if (listener != null) {
                listener.onShowSuccess(bannerScene, name());
            }
        }

        @Override
        public void onClose() {
            TGSDKUtil.debug("Tgadsdk  onClose: ");
            // The false flag is passed for every banner close, while video closes pass true.
            if (listener != null) {
                listener.onADClose(bannerScene, name(), false);
            }
        }

        @Override
        public void onClicked() {
            TGSDKUtil.debug("Tgadsdk  onClicked: ");
            if (listener != null) {
                listener.onADClick(bannerScene, name());
            }
        }
    };

    /*************************Yomob SDK Listener Start******************************/
    //ADXSDK Callback Listener
    private TGADSDKListener tgadsdkListener = new TGADSDKListener() {
        @Override
        public void preloadSuccess() {
            TGSDKUtil.debug("TGADSDK preloadSuccess");
        }

        @Override
        public void adWillLoad() {
            TGSDKUtil.debug("TGADSDK adWillLoad");
        }

        @Override
        public void adDidLoad() {
            TGSDKUtil.debug("TGADSDK adDidLoad");
            // Only the load-finished event reaches the preload listener; preloadSuccess and
            // adWillLoad are only logged.
            if(null != preloadListener) {
                preloadListener.onAwardVideoLoaded(name());
            }
        }

        @Override
        public void adIsLoading(double progress) {
            TGSDKUtil.debug("TGADSDK adIsLoading : " + progress);
        }

        @Override
        public void adWillShow() {
            TGSDKUtil.debug("TGADSDK adWillShow");
            if(null != listener) {
                // Success is reported when the video is about to show, not after it plays.
                listener.onShowSuccess(showScene, name());
            }
        }

        @Override
        public void adVideoCompleted() {
            TGSDKUtil.debug("TGADSDK adVideoCompleted");
            // Completion grants the reward and reports completion, but only through the monitor
            // listener; nothing is sent if that listener is unset.
            if(monitorListener != null){
                monitorListener.onADAward(true, name());
                monitorListener.onADComplete(showScene, name());
            }
        }

        @Override
        public void videoDidClick() {
            TGSDKUtil.debug("TGADSDK videoDidClick");
            if(null != listener) {
                listener.onADClick(showScene, name());
            }
        }

        @Override
        public void webDidClick() {
            TGSDKUtil.debug("TGADSDK webDidClick");
            if(null != listener) {
                listener.onADClick(showScene, name());
            }
        }

        @Override
        public void adDidClosed() {
            TGSDKUtil.debug("TGADSDK adDidClosed");
            if(null != listener) {
                listener.onADClose(showScene, name(), true);
            }
        }

        @Override
        public void dataError(String message) {
            TGSDKUtil.warning("TGADSDK dataError : " + message);
            // Data errors are reported as fetch failures of the rewarded type, because this
            // listener serves only the video.
            if (null != monitorListener) {
                monitorListener.onADFetchFailed(name(), TGAdType.TGAdType3rdAward, message);
            }
        }

        @Override
        public void adError(String message) {
            TGSDKUtil.warning("TGADSDK adError : " + message);
            // Playback errors go to the show listener and are tagged with the last scene passed to
            // show.
            if(null != listener) {
                listener.onShowFailed(showScene, name(), message);
            }
        }
    };
    /*************************Yomob SDK Listener End********************************/
}
