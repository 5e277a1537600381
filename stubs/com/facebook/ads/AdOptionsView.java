// Stand-in for Facebook Audience Network's AdOptionsView: the AdChoices icon of a native ad.
// The stand-in loads no ad, so it stays empty (the real SDK is not served).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
