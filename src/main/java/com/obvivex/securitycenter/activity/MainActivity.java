/*
 * Hosts the home screen as two swipeable tabs, the main clean page and the common tools page, each
 * with a custom title and icon view. onCreate styles the status bar, sets the layout, builds the
 * tabs, starts LocalIntentService only when the app is in the foreground and refreshes the
 * function config. initView also stops the global service, shows a cached interstitial ad if one
 * exists and may show the fix notice; onResume starts the global service again. A "from" extra of
 * "fix_protect" is recorded both at creation and on each new intent.
 */
package com.obvivex.securitycenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.adapter.BaseFragmentAdapter;
import com.obvivex.securitycenter.adcache.AdCache;
import com.obvivex.securitycenter.clean.preview.IconPreview;
import com.obvivex.securitycenter.fragment.CleanCommonFragment;
import com.obvivex.securitycenter.fragment.CleanMainFragment;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.notice.NoticeManager;
import com.obvivex.securitycenter.service.GlobServiceManager;
import com.obvivex.securitycenter.service.LocalIntentService;
import com.obvivex.securitycenter.utils.CommonUtils;
import com.obvivex.securitycenter.utils.EventUtils;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.obvivex.securitycenter.utils.WindowMangerUtils;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

    private static final String TAG = "_MainActivity";

    /**
     * TITLES and ICONS are matched by index, so both arrays must keep the same length and order as
     * the fragments added in initView.
     */
    private static final int[] TITLES = new int[]{R.string.clean_main,
            R.string.clean_common};

    private static final int[] ICONS = new int[]{
            R.drawable.tab_home_selector,
            R.drawable.tab_tools_selector
    };

    private static final long PRESS_BACK_TIME = 2000;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is styled before setContentView inflates the layout.
        WindowMangerUtils.initStateBar(getWindow(), getColor(R.color.bg_color));
        setContentView(R.layout.activity_main);
        if (WindowMangerUtils.isNightMode(this))
            WindowMangerUtils.changeStatusWhite(getWindow());
        findViewById();
        initView();
        setLister();
        if (CommonUtils.isAppOnForeground(this))
            startService(new Intent(this, LocalIntentService.class));

        FunctionManager.updateFunctionConfig(getApplication());
        if ("fix_protect".equalsIgnoreCase(getIntent().getStringExtra("from")))
            EventUtils.clickFixCautionNotice(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the same tag when an already running instance receives a new intent, since
        // onCreate does not run again.
        if ("fix_protect".equalsIgnoreCase(intent.getStringExtra("from")))
            EventUtils.clickFixCautionNotice(this);
    }

    private void findViewById() {

    }

    private void setLister() {


    }

    private void initView() {
        // The global service is stopped here and started again in onResume, which runs after
        // onCreate.
        GlobServiceManager.stopGlobeService(this);
        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.pager);
        // setupWithViewPager creates plain tabs from the adapter. removeAllTabs then clears them
        // so the loop can add custom-view tabs in the same page order.
        tabLayout.setupWithViewPager(viewPager);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CleanMainFragment.newInstance());
        fragments.add(CleanCommonFragment.newInstance());
        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(baseFragmentAdapter);
        // With two pages, a limit of 2 keeps both fragments alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.removeAllTabs();
        for (int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            @SuppressLint("InflateParams") View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_pager_title, null);
            TextView tv_title = view.findViewById(R.id.pager_title);
            tv_title.setText(TITLES[i]);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), ICONS[i], null);
            // A missing drawable returns from initView, which skips the remaining tabs, the
            // interstitial and the fix notice.
            if (drawable == null) return;
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_title.setCompoundDrawables(null, drawable, null, null);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        InterstitialAd mInterstitialAd = AdCache.getCacheInterstitialAd();
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }

        //一些弹出框的主动唤起也放在这里
        if (SharedPreferencesUtil.getFixNoticeConfig(this)
                && WindowMangerUtils.checkNotificationsEnabled(this, "n_channel_id")) {
            NoticeManager.getInstance().showFixNotice(this);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobServiceManager.startGlobeService(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IconPreview.clearCache();
    }
}
