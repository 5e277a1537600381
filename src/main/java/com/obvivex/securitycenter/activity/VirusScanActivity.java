/*
 * Shows a scan screen for a fixed time and then replaces itself with VirusScanResultActivity. init
 * picks the delay: 5500 ms when FunctionManager.isCanAd allows "virus_scan_ad", in which case it
 * also starts loading an interstitial ad, and 4000 ms otherwise. A loaded ad is stored in AdCache,
 * where the result screen reads it. findViewById also sets up a full-screen window with the
 * navigation bar hidden.
 */
package com.obvivex.securitycenter.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adcache.AdCache;
import com.obvivex.securitycenter.base.BaseActivity;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.WindowMangerUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class VirusScanActivity extends BaseActivity {

    private static final String TAG = "_VirusScanActivity";

    @Override
    public void setListener() {

    }

    @Override
    protected void init() {
        if(FunctionManager.isCanAd(this,"virus_scan_ad")){
            // The longer delay gives the ad request time to complete before the result screen
            // reads the cache; the timer fires whether or not the ad has loaded.
            uiHandler.postDelayed(mTimerOutTask,5500);
            loadAdmobAD();
        }else{
            uiHandler.postDelayed(mTimerOutTask,4000);
        }
    }

    private boolean canShowAd = true;

    private void loadAdmobAD() {
        JLog.d("FunctionManager","_VirusScanActivity loadAdmobAD");
        AdRequest adRequest = new AdRequest.Builder().build();
        // On failure nothing is cached, so the result screen finds no ad to show.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                JLog.d("FunctionManager","_VirusScanActivity loadAdmobAD onAdFailedToLoad"+loadAdError);
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                JLog.d("FunctionManager","_VirusScanActivity  onAdLoaded");
                // The ad is cached only while this screen is alive and not being recreated;
                // otherwise it is dropped.
                if(!isDestroyed() && !isFinishing() && !isChangingConfigurations()){
                    JLog.d("FunctionManager","_VirusScanActivity loadAdmobAD onAdLoaded");
                    AdCache.saveCacheInterstitialAd(interstitialAd);
                }
            }
        });
    }

    /**
     * Kept as one Runnable field so init can post it to uiHandler with a delay.
     */
    private final Runnable mTimerOutTask = this::go2ResultIntent;

    private void go2ResultIntent() {
        Log.d("FunctionManager","_VirusScanActivity go2ResultIntent ");
        startActivity(new Intent(this,VirusScanResultActivity.class));
        // Finishing removes the scan screen from the back stack, so leaving the result screen does
        // not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_virus_scan;
    }
    @Override
    protected void findViewById() {
        final View topTitleView = findViewById(R.id.topTitleView);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) topTitleView.getLayoutParams();
        // Pushes the title below the status bar, since the window is set up to draw behind the
        // system bars.
        rlp.topMargin = WindowMangerUtils.getStatusBarHeight(this);
        Window window = this.getWindow();
        WindowMangerUtils.initStateBar(window, 0);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Short-edges mode lets the layout extend into a display cutout area.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
    }

}
