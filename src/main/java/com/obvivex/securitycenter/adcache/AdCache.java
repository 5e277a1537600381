/*
 * Keeps loaded interstitial ads in a static first-in, first-out list shared across the process.
 * getCacheInterstitialAd removes and returns the oldest ad, so each saved ad is handed out at most
 * once, and it returns null when none is stored.
 */
package com.obvivex.securitycenter.adcache;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdCache {
    private static final List<InterstitialAd> adList = new ArrayList<>();

    public static InterstitialAd getCacheInterstitialAd() {
        if (adList.isEmpty()) {
            return null;
        }
        return adList.remove(0);
    }

    public static void saveCacheInterstitialAd(InterstitialAd interstitialAd) {
        adList.add(interstitialAd);
    }
}
