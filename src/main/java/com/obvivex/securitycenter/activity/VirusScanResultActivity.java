/*
 * Shows the scan results as a vertical list backed by VirusResultAppAdapter, with scan_list_view
 * hidden. init then shows the interstitial ad that VirusScanActivity may have stored in AdCache.
 * The back title closes the screen.
 */
package com.obvivex.securitycenter.activity;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adapter.VirusResultAppAdapter;
import com.obvivex.securitycenter.adcache.AdCache;
import com.obvivex.securitycenter.base.BaseActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class VirusScanResultActivity extends BaseActivity {

    private static final String TAG = "_VirusScanResultActivity";

    private RecyclerView rv_wx;
    private View scan_list_view;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
        scan_list_view = findViewById(R.id.scan_list_view);
        rv_wx = findViewById(R.id.rv_wx);
    }

    @Override
    protected void setListener() {
        // Tapping the back title finishes this activity.
        findViewById(R.id.back_title_Tv).setOnClickListener(view -> finish());

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_virus_scan_result;
    }

    @Override
    protected void init() {
        rv_wx.setHasFixedSize(true);
        VirusResultAppAdapter mAdapter = new VirusResultAppAdapter(VirusScanResultActivity.this);
        rv_wx.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_wx.setLayoutManager(linearLayoutManager);
        rv_wx.setAdapter(mAdapter);
        // Hides scan_list_view so only the results list is shown.
        scan_list_view.setVisibility(View.GONE);

        // Show the interstitial ad preloaded during the scan, if any
        InterstitialAd  mInterstitialAd = AdCache.getCacheInterstitialAd();

        Log.d("FunctionManager",TAG+"  mInterstitialAd "+ mInterstitialAd);
        // The cache holds null when no ad was stored, for example when ads are disallowed or the
        // load failed or had not finished, and then no ad is shown.
        if(mInterstitialAd!=null){
            mInterstitialAd.show(this);
        }
    }
}
