// Stand-in for the Mobile Ads SDK's AdMob adapter; its class name keys the extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
