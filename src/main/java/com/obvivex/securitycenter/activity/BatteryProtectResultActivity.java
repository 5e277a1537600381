/*
 * Result screen for battery protection. On init() it shows the interstitial cached by
 * BatteryProtectActivity, if there is one, and its back title closes the screen.
 */
package com.obvivex.securitycenter.activity;

import android.view.View;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adcache.AdCache;
import com.obvivex.securitycenter.base.BaseActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class BatteryProtectResultActivity extends BaseActivity {
    private static final String TAG = "_BatteryProtectResultActivity";

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        View back_title_tv = findViewById(R.id.back_title_Tv);
        back_title_tv.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void init() {
        // Null when no ad was cached, for example after a load failure or when ads were disabled,
        // and then nothing is shown.
        InterstitialAd mInterstitialAd = AdCache.getCacheInterstitialAd();
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_battery_safe_result;
    }
}
