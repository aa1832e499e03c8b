/*
 * Runs one award video and one banner through the adapter in a Robolectric activity and prints
 * every callback, so their order can be read from the test output. The host values (tgid, consent)
 * and the SGPROMO map reach the adapter the same way as in the tests. idle() after each preload
 * and show lets the main-looper callbacks run before the next step.
 */
package com.ixderia.sgsdk.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGBannerType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The start: does a mediation host's part for the adapter and prints what it hears.
 * Run it with mvn -q test -Dtest=TgadsdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class TgadsdkExample {
    @Test
    public void run() {
        // setup() drives the activity to resumed, so its android.R.id.content view exists for the
        // banner.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.getInstance().tgid = "example-tgid";
        TGSDK.setUserGDPRConsentStatus("yes");
        TGSDKAD init = new TGSDKAD(Map.of("appid", "example-app", "adxurl", ""));
        ITGSDKAD adapter = TGSDKADSDKFactory.createADSDK(activity, "tgadsdk");
        // The printed result depends on the manifest of the test run, which needs TGADSDKEnable
        // meta-data and TGWebActivity, as TGSDKADTgadsdkTest checks.
        System.out.println("checkParams: " + adapter.checkParams(init));
        adapter.setADListener(new ITGADListener() {
            public void onShowSuccess(String scene, String name) {
                System.out.println("onShowSuccess " + scene);
            }

            public void onShowFailed(String scene, String name, String error) {
                System.out.println("onShowFailed " + scene + ": " + error);
            }

            public void onADClick(String scene, String name) {
                System.out.println("onADClick " + scene);
            }

            public void onADClose(String scene, String name, boolean award) {
                System.out.println("onADClose " + scene + " award=" + award);
            }
        });
        adapter.setADMonitorListener(new ITGADMonitorListener() {
            public void onADAward(boolean award, String name) {
                System.out.println("onADAward " + award);
            }

            public void onADComplete(String scene, String name) {
                System.out.println("onADComplete " + scene);
            }

            public void onADFetchFailed(String name, TGAdType type, String error) {
                System.out.println("onADFetchFailed " + type + ": " + error);
            }
        });
        TGSDKADConfig video = config(TGAdType.TGAdType3rdAward, "video-scene");
        // ITGPreloadListener has a single method, so a lambda serves. It prints once the load
        // posted by this preload has run in idle().
        adapter.preload(activity, init, video, name -> System.out.println("onAwardVideoLoaded " + name));
        idle();
        // As traced in awardShowFailsBeforeLoadThenPlaysTwice, this prints success, award,
        // complete and close with award=true, followed by the next load's callbacks.
        adapter.show(activity, init, video);
        idle();
        TGSDKADConfig banner = config(TGAdType.TGAdType3rdBanner, "banner-scene");
        adapter.preload(activity, init, banner, null);
        // No idle is needed between banner preload and show: the banner's reply is queued on the
        // main looper after show and runs in the following idle().
        adapter.show(activity, init, banner);
        idle();
        // Removes the banner view and reports onADClose with award=false, as
        // closeBannerDestroysViewAndAllowsNext checks.
        adapter.closeBanner();
        idle();
    }

    private static TGSDKADConfig config(TGAdType type, String scene) {
        TGSDKADConfig config = new TGSDKADConfig();
        config.type = type;
        config.scene = scene;
        config.bannerType = TGBannerType.TGBannerNormal;
        return config;
    }

    /**
     * TGADSDK and TGADBanner post their callbacks to the main looper, so nothing is printed until
     * it is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
