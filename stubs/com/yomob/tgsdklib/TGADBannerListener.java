// Stand-in for the ad network SDK's banner callbacks.
package com.yomob.tgsdklib;

public interface TGADBannerListener {
    void onBannerLoadFailed(String message);

    void onShow();

    void onClose();

    void onClicked();
}
