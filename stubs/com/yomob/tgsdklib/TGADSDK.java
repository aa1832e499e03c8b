// Stand-in for the ad network SDK: no network, a video is "ready" once a load has run on the main looper.
package com.yomob.tgsdklib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TGADSDK {
    private static TGADSDK instance;

    public final String appId;
    public final String adxUrl;
    public final String tgid;
    public String gdprConsentStatus;
    public String ageRestrictedUser;
    public TGADSDKListener listener;
    private boolean videoReady;
    private final Handler main = new Handler(Looper.getMainLooper());

    private TGADSDK(String appId, String adxUrl, String tgid) {
        this.appId = appId;
        this.adxUrl = adxUrl;
        this.tgid = tgid;
    }

    public static void initialize(Context context, String appId, String adxUrl, String tgid) {
        instance = new TGADSDK(appId, adxUrl, tgid);
    }

    public static TGADSDK sharedInstance() {
        return instance;
    }

    public void setUserGDPRConsentStatus(String status) {
        gdprConsentStatus = status;
    }

    public void setIsAgeRestrictedUser(String restricted) {
        ageRestrictedUser = restricted;
    }

    public void preloadVideoAD(Activity activity, TGADSDKListener listener) {
        this.listener = listener;
        main.post(this::loadVideo);
    }

    private void loadVideo() {
        if (TextUtils.isEmpty(appId)) {
            listener.dataError("empty app id");
            return;
        }
        listener.preloadSuccess();
        listener.adWillLoad();
        listener.adIsLoading(1.0);
        videoReady = true;
        listener.adDidLoad();
    }

    public boolean couldShowVideoAD(Activity activity) {
        return videoReady;
    }

    public void showVideoAD(Activity activity) {
        main.post(() -> {
            if (!videoReady) {
                listener.adError("no video ready");
                return;
            }
            videoReady = false;
            listener.adWillShow();
            listener.adVideoCompleted();
            listener.adDidClosed();
            loadVideo();
        });
    }
}
