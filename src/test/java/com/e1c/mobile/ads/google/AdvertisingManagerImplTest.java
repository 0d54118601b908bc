/*
 * Exercises AdvertisingManagerImpl against an ads library that loads within the test, reading its
 * reports to the host from NativeHost. Each test builds an App activity and clears recorded calls;
 * calls keeps the calls of one name and handle, dropping the handle and printing the rest. Load
 * statuses go 1 then 2 after a good load and 1 then 3 after a failed one, as the tests assert.
 * Tests cover start-up, test-device mode, banner views, and interstitial and rewarded fullscreen
 * units with their close reports and rewards.
 */
package com.e1c.mobile.ads.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.e1c.mobile.App;
import com.google.android.gms.ads.BaseAdView;

import host.NativeHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingManagerImplTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(App.class).setup().get();
        NativeHost.clear();
    }

    /** The arguments after the handle of each host call of that name for that handle, in order. */
    private static List<String> calls(String name, long handle) {
        List<String> found = new ArrayList<>();
        for (NativeHost.Call call : NativeHost.calls()) {
            // The handle is boxed to Long here, so only calls whose first argument is a Long of
            // the same value match.
            if (call.name.equals(name) && call.args[0].equals(handle)) {
                found.add(Arrays.toString(Arrays.copyOfRange(call.args, 1, call.args.length)));
            }
        }
        return found;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeStartsTheAdsService() {
        assertTrue(AdvertisingManagerImpl.initialize(activity));
        assertTrue(AdvertisingManagerImpl.checkServices(activity));
    }

    @Test
    public void testModeRegistersTheDeviceAndAsksForTheTestUnit() {
        // The debuggable flag switches on test mode; it is cleared in finally so later tests run
        // without it.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        try {
            AdvertisingManagerImpl ads = new AdvertisingManagerImpl(activity, 10);
            // Building the manager in test mode registers exactly one test device id.
            assertEquals(Collections.singletonList("40B8C296D7CB3D7A17B77AB9F3AFAEAE"), i3.j2_2.c().g.testDeviceIds);
            ads.requestNewFullscreenBanner();
            idle();
            // the test unit loads though no id was set; native code hears of the id it set
            assertEquals(Arrays.asList("[, 1]", "[, 2]"), calls("NativeOnAdUnitChangedStatus", 10));
        } finally {
            activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }

    @Test
    public void bannerReportsItsLoadOnceAndNothingAfterDestroy() {
        View banner = AdvertisingManagerImpl.createBannerView(activity);
        AdvertisingManagerImpl.setBannerAdId(banner, "unit-b", false);
        // The second id does not replace the first, which stays "unit-b" as asserted below.
        AdvertisingManagerImpl.setBannerAdId(banner, "other", false);
        AdvertisingManagerImpl.requestNewBannerAd(banner, activity, 7);
        // A repeated request while one is loading gives only one load report.
        AdvertisingManagerImpl.requestNewBannerAd(banner, activity, 7);
        AdvertisingManagerImpl.pauseBannerView(banner);
        // Pausing and resuming the view adds no report.
        AdvertisingManagerImpl.resumeBannerView(banner);
        idle();
        assertEquals(Collections.singletonList("[2]"), calls("NativeOnAdViewStatusChanged", 7));
        assertEquals("unit-b", ((BaseAdView) banner).getAdUnitId());

        AdvertisingManagerImpl.requestNewBannerAd(banner, activity, 7);
        // Destroying the view right after a request means that request reports nothing.
        AdvertisingManagerImpl.destroyBannerView(banner);
        idle();
        assertEquals(1, calls("NativeOnAdViewStatusChanged", 7).size());
    }

    @Test
    public void bannerWithoutIdReportsFailure() {
        View banner = AdvertisingManagerImpl.createBannerView(activity);
        // With no unit id set, the load fails and reports 3.
        AdvertisingManagerImpl.requestNewBannerAd(banner, activity, 6);
        idle();
        assertEquals(Collections.singletonList("[3]"), calls("NativeOnAdViewStatusChanged", 6));
    }

    @Test
    public void interstitialLoadsOnceThenShowsAndCloses() {
        AdvertisingManagerImpl ads = new AdvertisingManagerImpl(activity, 8);
        ads.setFullscreenBannerId("unit-i");
        ads.requestNewFullscreenBanner();
        // The second request joins the first, so there is a single 1 then 2 sequence.
        ads.requestNewFullscreenBanner();
        idle();
        assertEquals(Arrays.asList("[unit-i, 1]", "[unit-i, 2]"), calls("NativeOnAdUnitChangedStatus", 8));
        ads.showFullscreenBanner();
        idle();
        // A closed interstitial reports code 0 and no reward.
        assertEquals(Collections.singletonList("[unit-i, 0, null]"), calls("NativeOnAdUnitClosed", 8));
    }

    @Test
    public void rewardedShownBeforeLoadShowsOnceLoadedWithItsReward() {
        AdvertisingManagerImpl ads = new AdvertisingManagerImpl(activity, 9);
        ads.setRewardedVideoId("unit-r");
        // Showing before any load starts one, and the show runs once the load ends.
        ads.showRewardedVideo();
        idle();
        assertEquals(Arrays.asList("[unit-r, 1]", "[unit-r, 2]"), calls("NativeOnAdUnitChangedStatus", 9));
        // The reward is reported with the close as text, here "1 reward".
        assertEquals(Collections.singletonList("[unit-r, 0, 1 reward]"), calls("NativeOnAdUnitClosed", 9));
    }

    @Test
    public void failedLoadDropsThePendingShowAndAllowsANewRequest() {
        AdvertisingManagerImpl ads = new AdvertisingManagerImpl(activity, 11);
        // With no id the load fails, so the waiting show is dropped and no close is reported.
        ads.showFullscreenBanner();
        idle();
        assertEquals(Arrays.asList("[, 1]", "[, 3]"), calls("NativeOnAdUnitChangedStatus", 11));
        assertFalse(ads.fullscreen_pending);
        assertTrue(calls("NativeOnAdUnitClosed", 11).isEmpty());
        ads.requestNewFullscreenBanner();
        // The third status is there before any idle, so the new request starts at once.
        assertEquals(3, calls("NativeOnAdUnitChangedStatus", 11).size());
    }

    @Test
    public void secondShowOfAShownAdReportsFailureToShowWithNoReward() {
        AdvertisingManagerImpl ads = new AdvertisingManagerImpl(activity, 12);
        ads.setFullscreenBannerId("unit-i");
        ads.requestNewFullscreenBanner();
        idle();
        ads.showFullscreenBanner();
        // The ad was used by the first show, so the second is reported as code 1.
        ads.showFullscreenBanner();
        idle();
        assertEquals(Arrays.asList("[unit-i, 0, null]", "[unit-i, 1, null]"), calls("NativeOnAdUnitClosed", 12));

        // A rewarded ad shown twice: the reward goes with the show that earned it.
        ads.setRewardedVideoId("unit-r");
        ads.requestNewRewardedVideo();
        idle();
        ads.showRewardedVideo();
        ads.showRewardedVideo();
        idle();
        // The first two close reports belong to the interstitial, so the rewarded ones start at
        // index 2.
        assertEquals(Arrays.asList("[unit-r, 0, 1 reward]", "[unit-r, 1, null]"), calls("NativeOnAdUnitClosed", 12).subList(2, 4));
    }
}
