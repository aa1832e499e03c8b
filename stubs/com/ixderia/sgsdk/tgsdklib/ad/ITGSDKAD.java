// Stand-in for the mediation host's adapter interface: the methods that an adapter implements.
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.Intent;

public interface ITGSDKAD {
    void init(TGSDKAD sdkad);

    boolean checkParams(TGSDKAD init);

    boolean checkADSDK(TGSDKAD init);

    String name();

    String platformId();

    String version();

    void preload(Activity activity, TGSDKAD init, TGSDKADConfig config, ITGPreloadListener listener);

    void reloadAd(Activity activity, TGSDKAD init);

    TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig config);

    boolean couldShow(TGSDKADConfig config);

    void setADListener(ITGADListener listener);

    void setADMonitorListener(ITGADMonitorListener listener);

    void show(Activity activity, TGSDKAD init, TGSDKADConfig config);

    void back(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void cleanCache();

    void closeBanner();
}
