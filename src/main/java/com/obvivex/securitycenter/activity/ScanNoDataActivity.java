/*
 * Shown when a scan has nothing to report. It first shows a cached interstitial ad if one exists.
 * On Android 13 and later it loads the list of apps granted access on a background task, then
 * shows up to five of them in a grid with a "+N" count for the rest, or a no-data view when the
 * list is empty. On older versions the scan-range section is hidden. The background task is
 * cancelled in onDestroy.
 */
package com.obvivex.securitycenter.activity;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.securitycenter.Itemdecoration.SpaceFItemDecoration;
import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adapter.ScanPathItemAdapter;
import com.obvivex.securitycenter.adcache.AdCache;
import com.obvivex.securitycenter.base.BaseActivity;
import com.obvivex.securitycenter.clean.controler.DocumentAppUtils;
import com.obvivex.securitycenter.utils.AsyncHelper;
import com.obvivex.securitycenter.utils.DisplayUtil;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class ScanNoDataActivity extends BaseActivity{
    private static final String TAG =  "_ScanNoDataActivity";
    private View scan_list_view;
    private RecyclerView rv_wx;
    private LinearLayout scan_range_result;
    private TextView moreCount_Tv;
    private AsyncHelper.Controller controller;

    @Override
    public int getLayoutRes() {
        return R.layout.scan_no_data_layout;
    }

    @Override
    protected void findViewById() {
        scan_list_view = findViewById(R.id.scan_list_view);
        rv_wx = findViewById(R.id.rv_wx);
        moreCount_Tv = findViewById(R.id.moreCount_Tv);
        scan_range_result = findViewById(R.id.scan_range_result);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.back_title_Tv).setOnClickListener((v)->{
            finish();
        });
    }

    @Override
    protected void init() {
        // The cache may hold no ad, in which case nothing is shown.
        InterstitialAd interstitialCacheAd = AdCache.getCacheInterstitialAd();
        if(interstitialCacheAd!=null){
            interstitialCacheAd.show(this);
        }
        // The granted-app section is only built from API 33 (TIRAMISU) upward.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            rv_wx.setHasFixedSize(true);
            ScanPathItemAdapter mPathAdapter = new ScanPathItemAdapter(this);
            rv_wx.setAdapter(mPathAdapter);
            GridLayoutManager layout = new GridLayoutManager(this,5 );
            rv_wx.setLayoutManager(layout);
            // Space left after the 55dp and 20dp margins and five 50dp cells, split into 20 parts.
            // Example: a 1080 px screen at density 3 gives 1080 - 165 - 60 - 750 = 105, and 105 /
            // 20 = 5 px.
            int spacing = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this,55.0F )
                    - DisplayUtil.dip2px(this,20.0F ) - DisplayUtil.dip2px(this, 50.0F)*5;
            spacing /= 20;
            rv_wx.addItemDecoration(new SpaceFItemDecoration(spacing, 5));
            rv_wx.setAdapter(mPathAdapter);
            // The first lambda queries the app list and sends it with true, and the second handles
            // the result. The controller is kept so onDestroy can cancel the work if the screen
            // closes first.
            controller = AsyncHelper.runOnIOCallMain((emitter -> {
                //读取APP数据
                emitter.send(DocumentAppUtils.getGrantedAppList(this, true), true);
            }), (infoList, isOk) -> {
                if(infoList != null && infoList.size() > 0){
                    // At most five entries are shown. Example: 8 apps show the first five, with
                    // "+3" in the count; 5 or fewer leave the count empty.
                    mPathAdapter.setList(infoList.size() > 5 ? infoList.subList(0,5) : infoList);
                    scan_list_view.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_granted_Data).setVisibility(View.GONE);
                    moreCount_Tv.setText(infoList.size() > 5 ?
                            "+" + (infoList.size() - 5) : "");
                }else{
                    findViewById(R.id.no_granted_Data).setVisibility(View.VISIBLE);
                    scan_list_view.setVisibility(View.GONE);
                }
            });
        }else{
            scan_range_result.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(controller != null){
            controller.cancel();
        }
    }
}
