/*
 * Result screen after a junk clean. It shows the cleaned size passed in the SIZE extra. If
 * FunctionManager allows it, it also requests a native ad and, once the ad loads, inflates an ad
 * layout into the container, fills its text and media views, and registers the clickable views.
 * The views must be found before init and refreshAd run, and the ad is destroyed with the
 * activity.
 */
package com.obvivex.securitycenter.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.utils.WindowMangerUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class TrashClearOverActivity extends FragmentActivity {
    public static final String SIZE = "size";
    private TextView cleanSize_Tv;
    private static final String TAG =  "_TrashClearOverActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowMangerUtils.initStateBar(getWindow(), getColor(R.color.bg_color));
        setContentView(R.layout.clear_trash_over);
        if(WindowMangerUtils.isNightMode(this)){
            WindowMangerUtils.changeStatusWhite(getWindow());
        }
        // Must run first: init writes to cleanSize_Tv, and inflateAd adds views to nativeAdLayout,
        // and both would be null otherwise.
        findViewById();
        init();
        // The ad is only requested when FunctionManager permits it for this screen; otherwise the
        // reason is just logged.
        if(FunctionManager.isCanCleanOverAd(getApplication())){
            refreshAd();
        }else{
            Log.d("FunctionManager", TAG + " !FunctionManager.isCanCleanOverAd(getApplication())");
        }
    }

    private LinearLayout adView;
    /**
     * Kept so onAdLoaded can check that the callback belongs to the current request and so
     * onDestroy can release it.
     */
    private NativeAd nativeAd;
    private final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private NativeAdLayout nativeAdLayout;
    private void refreshAd() {
        Log.d("FunctionManager", TAG + " refreshAd()");
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.d("FunctionManager", TAG + " onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("FunctionManager", TAG + " Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("FunctionManager", TAG + " Native ad onAdLoaded");
                // Ignores a load callback for any other ad object, or one that arrives when no
                // request is stored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("FunctionManager", TAG + " Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("FunctionManager", TAG + " Native ad onLoggingImpression !");
            }
        };

        // Request an ad
        nativeAd.loadAd(
            nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build());
    }

    /**
     * The parameter shadows the field, but onAdLoaded passes the same object, so both refer to one
     * ad.
     */
    private void inflateAd(NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without attaching so the parent supplies layout params, then added to the
        // container explicitly.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Clears any earlier options icon so a repeated inflate does not stack them.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        //ads 原生图片AdIcon
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        //ads 标题
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        //ads 原生媒体内容
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        //ads 社会语境
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        //ads 内容
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        //ads 赞助人标签
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        //ads 点击动作
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text. 广告文案
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        //推广文案是否有点击动作
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        //推广文案点击动作
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the title and call to action button instances
        // 注册其他视图实例
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the action button are registered as click targets, along with the
        // media and icon views passed separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Registering a touch is required to register clicks
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
    private void init() {
        // If the extra is missing this is null and is formatted into the message as-is.
        String size_string = getIntent().getStringExtra(SIZE);
        cleanSize_Tv.setText(getString(R.string.has_clean_extra,size_string));
    }

    private void findViewById() {
        ImageView back_Bv = findViewById(R.id.back_im);
        nativeAdLayout= findViewById(R.id.native_ad_container);
        back_Bv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrashClearOverActivity.this.finish();
            }
        });
        cleanSize_Tv = findViewById(R.id.cleanSize_Tv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad only if a request was ever made.
        if(nativeAd!=null){
            nativeAd.destroy();
        }
    }
}
