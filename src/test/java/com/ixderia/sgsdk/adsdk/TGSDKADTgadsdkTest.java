/*
 * Robolectric tests that build the tgadsdk adapter through TGSDKADSDKFactory and drive it as a
 * host would, with TGADSDK and TGADBanner answering on the main looper. One Recorder serves as
 * show, monitor and preload listener and turns each callback into a short string in heard, so each
 * test can assert the exact callback order. The preload and show helpers idle the main looper
 * afterwards so posted callbacks have run before any assert, while advancePastTimeout deliberately
 * leaves it alone.
 */
package com.ixderia.sgsdk.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGBannerType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.yomob.tgsdklib.TGADSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADTgadsdkTest {
    /**
     * Synchronized because advancePastTimeout runs the adapter's banner timeout on its own looper
     * thread, which then adds to this list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds the SGPROMO values. Every TGSDKAD wraps this same map, so tests edit it (an empty
     * appid, an adxurl) before calling preload or show.
     */
    private final Map<String, String> promo = new HashMap<>();
    private Activity activity;
    private ITGSDKAD adapter;

    @Before
    public void setUp() {
        // setup() drives the activity to resumed, so android.R.id.content exists for banners to be
        // added to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.getInstance().tgid = "tg1";
        // Empty consent and age values. awardPreloadSetsUpSdkOnceAndPassesConsent shows that an
        // empty age value leaves the SDK's field null.
        TGSDK.setUserGDPRConsentStatus("");
        TGSDK.setIsAgeRestrictedUser("");
        promo.put("appid", "app1");
        // One Recorder type listens for shows and monitor events. The preload listener is passed
        // with each call in preload().
        adapter = TGSDKADSDKFactory.createADSDK(activity, "tgadsdk");
        adapter.setADListener(new Recorder());
        adapter.setADMonitorListener(new Recorder());
    }

    @Test
    public void createsAdapterByName() {
        assertTrue(adapter instanceof TGSDKADTgadsdk);
        // There is no class TGSDKADNosuch, so the factory's reflection fails and it returns null.
        assertNull(TGSDKADSDKFactory.createADSDK(activity, "nosuch"));
    }

    @Test
    public void checkParamsNeedsShippedEnableParam() {
        assertTrue(adapter.checkParams(new TGSDKAD(promo)));
        // Removes the key from the test app's package info. The first assert shows that the
        // manifest under test carries TGADSDKEnable.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("TGADSDKEnable");
        assertFalse(adapter.checkParams(new TGSDKAD(promo)));
    }

    @Test
    public void checkParamsNeedsBothActivities() {
        // Removing only TGWebActivity is enough to make checkParams fail.
        shadowOf(activity.getPackageManager()).removeActivity(
                new ComponentName(activity, "com.yomob.tgsdklib.TGWebActivity"));
        assertFalse(adapter.checkParams(new TGSDKAD(promo)));
    }

    @Test
    public void awardPreloadSetsUpSdkOnceAndPassesConsent() {
        TGSDK.setUserGDPRConsentStatus("yes");
        preload(TGAdType.TGAdType3rdAward);
        TGADSDK sdk = TGADSDK.sharedInstance();
        // With no adxurl in promo the adapter uses this fixed URL. The null age value shows that
        // an empty host string is not passed on.
        assertEquals(Arrays.asList("app1", "https://adxapi.yomob.com/adx/adsense/video", "tg1", "yes", null),
                Arrays.asList(sdk.appId, sdk.adxUrl, sdk.tgid, sdk.gdprConsentStatus, sdk.ageRestrictedUser));
        // TGADSDK's load runs preloadSuccess, adWillLoad, adIsLoading and adDidLoad, yet only one
        // onAwardVideoLoaded reaches the host.
        assertEquals(Arrays.asList("loaded tgadsdk"), heard);

        TGSDK.setIsAgeRestrictedUser("no");
        preload(TGAdType.TGAdType3rdAward);
        // A second preload keeps the same SDK instance (no new initialize) but still passes on the
        // changed age value.
        assertSame(sdk, TGADSDK.sharedInstance());
        assertEquals("no", sdk.ageRestrictedUser);
    }

    @Test
    public void awardPreloadUsesAdxurlAndReportsEmptyAppid() {
        promo.put("adxurl", "https://adx.test/video");
        promo.put("appid", "");
        preload(TGAdType.TGAdType3rdAward);
        assertEquals("https://adx.test/video", TGADSDK.sharedInstance().adxUrl);
        // The empty appid makes TGADSDK report dataError, which arrives as onADFetchFailed with
        // the adapter name and the ad type.
        assertEquals(Arrays.asList("fetchFailed tgadsdk TGAdType3rdAward empty app id"), heard);
    }

    @Test
    public void awardShowFailsBeforeLoadThenPlaysTwice() {
        show(TGAdType.TGAdType3rdAward, null);
        // Before any preload, the adapter answers show with onShowFailed "not ready".
        assertEquals(Arrays.asList("failed s1 not ready"), heard);
        preload(TGAdType.TGAdType3rdAward);
        for (int i = 0; i < 2; i++) {
            heard.clear();
            show(TGAdType.TGAdType3rdAward, null);
            // Only the first four entries are compared, because after closing, TGADSDK loads the
            // next video at once and adds more callbacks. That reload is also why the second show
            // succeeds without another preload.
            assertEquals(Arrays.asList("success s1", "award true", "complete s1", "close s1 true"), heard.subList(0, 4));
        }
    }

    @Test
    public void awardTapsAndPlayErrorReachListener() {
        preload(TGAdType.TGAdType3rdAward);
        show(TGAdType.TGAdType3rdAward, null);
        heard.clear();
        TGADSDK.sharedInstance().listener.videoDidClick();
        TGADSDK.sharedInstance().listener.webDidClick();
        TGADSDK.sharedInstance().listener.adError("broken");
        // Both kinds of click map to onADClick, and a play error becomes onShowFailed carrying the
        // SDK's message.
        assertEquals(Arrays.asList("click s1", "click s1", "failed s1 broken"), heard);
    }

    @Test
    public void bannerShowsOneAtATimeSizedByType() {
        preload(TGAdType.TGAdType3rdBanner);
        View view = show(TGAdType.TGAdType3rdBanner, TGBannerType.TGBannerMediumRectangle);
        assertEquals(Arrays.asList("success s1"), heard);
        // couldShow is false while a banner is on screen.
        assertFalse(adapter.couldShow(config(TGAdType.TGAdType3rdBanner, null)));
        view.performClick();
        assertEquals("click s1", heard.get(1));
        // The size depends on the banner type and is read back from the layout params:
        // MediumRectangle 300x250, Large 320x100, Normal 320x50.
        assertSize(view, 300, 250);
        // Each close frees the slot, so the next show needs no new preload.
        closeBanner();
        assertSize(show(TGAdType.TGAdType3rdBanner, TGBannerType.TGBannerLarge), 320, 100);
        closeBanner();
        assertSize(show(TGAdType.TGAdType3rdBanner, TGBannerType.TGBannerNormal), 320, 50);
    }

    @Test
    public void bannerLoadFailureAndTimeoutReachListener() {
        promo.put("appid", "");
        preload(TGAdType.TGAdType3rdBanner);
        show(TGAdType.TGAdType3rdBanner, TGBannerType.TGBannerNormal);
        // TGADBanner finds an empty appId and reports a load failure, which reaches the host as
        // onShowFailed.
        assertEquals(Arrays.asList("failed s1 no app id"), heard);
        closeBanner();
        heard.clear();

        // The main looper is not idled here, so the banner's reply stays queued and the 5 s
        // timeout fires first.
        adapter.show(activity, new TGSDKAD(promo), config(TGAdType.TGAdType3rdBanner, TGBannerType.TGBannerNormal));
        advancePastTimeout();
        assertEquals(Arrays.asList("failed s1 Time out"), heard);
    }

    @Test
    public void bannerTimeoutIsDroppedAfterShow() {
        preload(TGAdType.TGAdType3rdBanner);
        show(TGAdType.TGAdType3rdBanner, TGBannerType.TGBannerNormal);
        advancePastTimeout();
        // onShow has already arrived, so the timeout adds nothing.
        assertEquals(Arrays.asList("success s1"), heard);
    }

    @Test
    public void closeBannerDestroysViewAndAllowsNext() {
        preload(TGAdType.TGAdType3rdBanner);
        View view = show(TGAdType.TGAdType3rdBanner, TGBannerType.TGBannerNormal);
        closeBanner();
        advancePastTimeout();
        // After closeBanner the view is no longer in the content view.
        assertNull(view.getParent());
        // The close is reported with award false, and the later timeout adds nothing.
        assertEquals(Arrays.asList("success s1", "close s1 false"), heard);
        assertTrue(adapter.couldShow(config(TGAdType.TGAdType3rdBanner, null)));
    }

    @Test
    public void unsupportedTypeIsNeverShown() {
        preload(TGAdType.TGAdType3rdSplash);
        TGSDKADConfig splash = config(TGAdType.TGAdType3rdSplash, null);
        // Splash is not supported: couldShow is false, and show reports "not ready".
        assertFalse(adapter.couldShow(splash));
        adapter.show(activity, new TGSDKAD(promo), splash);
        assertEquals(Arrays.asList("failed s1 not ready"), heard);
        // The SDK has no video ready after the splash preload.
        assertFalse(TGADSDK.sharedInstance().couldShowVideoAD(activity));
    }

    private static TGSDKADConfig config(TGAdType type, TGBannerType bannerType) {
        TGSDKADConfig config = new TGSDKADConfig();
        config.type = type;
        // Every config uses scene s1, which is why the recorded strings carry s1. bannerInterval
        // stays 0.
        config.scene = "s1";
        config.bannerType = bannerType;
        return config;
    }

    private void preload(TGAdType type) {
        adapter.preload(activity, new TGSDKAD(promo), config(type, null), new Recorder());
        // Runs the load callbacks that TGADSDK posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View show(TGAdType type, TGBannerType bannerType) {
        adapter.show(activity, new TGSDKAD(promo), config(type, bannerType));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is the banner just added. Video shows ignore this
        // return value.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void assertSize(View view, int width, int height) {
        assertEquals(Arrays.asList(width, height), Arrays.asList(view.getLayoutParams().width, view.getLayoutParams().height));
    }

    private void closeBanner() {
        adapter.closeBanner();
        // Idles so that any close work posted to the main looper has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the adapter's own thread run the 5 s banner timeout, main looper untouched. */
    private void advancePastTimeout() {
        // One millisecond past the 5000 ms timeout.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5001));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The main looper is skipped so a queued banner reply stays pending and the timeout
            // alone decides the outcome.
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    /**
     * Records every callback as one string. The adapter name is kept only for fetchFailed and
     * loaded, whose strings the tests check.
     */
    private class Recorder implements ITGADListener, ITGADMonitorListener, ITGPreloadListener {
        public void onShowSuccess(String scene, String name) {
            heard.add("success " + scene);
        }

        public void onShowFailed(String scene, String name, String error) {
            heard.add("failed " + scene + " " + error);
        }

        public void onADClick(String scene, String name) {
            heard.add("click " + scene);
        }

        public void onADClose(String scene, String name, boolean award) {
            heard.add("close " + scene + " " + award);
        }

        public void onADAward(boolean award, String name) {
            heard.add("award " + award);
        }

        public void onADComplete(String scene, String name) {
            heard.add("complete " + scene);
        }

        public void onADFetchFailed(String name, TGAdType type, String error) {
            heard.add("fetchFailed " + name + " " + type + " " + error);
        }

        public void onAwardVideoLoaded(String name) {
            heard.add("loaded " + name);
        }
    }
}
