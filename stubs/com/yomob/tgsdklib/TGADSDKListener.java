// Stand-in for the ad network SDK's video callbacks (the ad service is not part of this project).
package com.yomob.tgsdklib;

public interface TGADSDKListener {
    void preloadSuccess();

    void adWillLoad();

    void adDidLoad();

    void adIsLoading(double progress);

    void adWillShow();

    void adVideoCompleted();

    void videoDidClick();

    void webDidClick();

    void adDidClosed();

    void dataError(String message);

    void adError(String message);
}
