/*
 * Full-screen battery-protect splash that waits on a timer and then hands off to
 * BatteryProtectResultActivity. When FunctionManager allows ads for "battery_protect_ad", init()
 * starts loading an interstitial and allows 5500 ms before the timer fires; otherwise it waits
 * 4000 ms. A loaded ad is not shown here: it is stored in AdCache for the result screen to show. A
 * launch extra of "notice" also records a charging-notice click.
 */
package com.obvivex.securitycenter.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adcache.AdCache;
import com.obvivex.securitycenter.base.BaseActivity;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.utils.EventUtils;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.WindowMangerUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class BatteryProtectActivity extends BaseActivity {
    private static final String TAG = "_BatteryProtectActivity";
    private InterstitialAd mInterstitialAd;
    private boolean canShowAd = true;

    /**
     * Lays the screen out edge to edge. The title is pushed down by the status bar height, content
     * extends into display cutouts, and the navigation bar is hidden.
     */
    @Override
    protected void findViewById() {
        View topTitleView = findViewById(R.id.topTitleView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topTitleView.getLayoutParams();
        layoutParams.topMargin = WindowMangerUtils.getStatusBarHeight(this);
        Window window = getWindow();
        WindowMangerUtils.initStateBar(window, 0);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
        windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.navigationBars());
    }

    @Override
    protected void init() {
        // The longer delay gives the ad time to load. An ad that loads after the timer fires is
        // dropped, because the activity is finishing by then.
        if (FunctionManager.isCanAd(getApplication(), "battery_protect_ad")) {
            loadAdmobAD();
            uiHandler.postDelayed(mTimerOutTask, 5500);
        } else {
            uiHandler.postDelayed(mTimerOutTask, 4000);
        }
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        if ("notice".equalsIgnoreCase(from)) {
            EventUtils.clickChargingNotice(this);
        }
    }

    @Override
    public void setListener() {

    }

    /**
     * Runs once from uiHandler after the delay, starts the result screen and finishes this one.
     */
    private final Runnable mTimerOutTask = () -> go2ResultIntent();

    private void go2ResultIntent() {
        JLog.d("FunctionManager", TAG + " go2ResultIntent ");
        startActivity(new Intent(this, BatteryProtectResultActivity.class));
        finish();
    }

    private void loadAdmobAD() {
        JLog.d("FunctionManager", TAG + " loadAdmobAD");
        AdRequest adRequest = new AdRequest.Builder().build();
        // A load failure is only logged. The timer still moves on, and the result screen finds no
        // cached ad.
        InterstitialAd.load(this, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                JLog.d("FunctionManager", TAG + " loadAdmobAD onAdFailedToLoad" + loadAdError);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // The ad is cached only while this activity is still alive and not being
                // recreated.
                if (!isDestroyed() && !isFinishing() && !isChangingConfigurations()) {
                    AdCache.saveCacheInterstitialAd(interstitialAd);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_battery_protect;
    }
}
