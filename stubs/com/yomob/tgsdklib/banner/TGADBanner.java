// Stand-in for the ad network SDK's banner: a solid-colour view that answers loadAd() on the main looper.
package com.yomob.tgsdklib.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yomob.tgsdklib.TGADBannerListener;
import com.yomob.tgsdklib.TGADSDK;

public class TGADBanner extends View {
    public TGADBannerListener listener;
    public int interval;

    private TGADBanner(Activity activity) {
        super(activity);
        setBackgroundColor(Color.rgb(255, 160, 0));
        setOnClickListener(v -> listener.onClicked());
    }

    public static TGADBanner getInstance(Activity activity) {
        return new TGADBanner(activity);
    }

    public void setBannerListener(TGADBannerListener listener) {
        this.listener = listener;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setAdSize(int width, int height) {
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            TGADSDK sdk = TGADSDK.sharedInstance();
            if (sdk == null || TextUtils.isEmpty(sdk.appId)) {
                listener.onBannerLoadFailed("no app id");
            } else {
                listener.onShow();
            }
        });
    }

    public void onDestory() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
