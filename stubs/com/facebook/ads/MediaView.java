// Stand-in for Facebook Audience Network's MediaView: where a native ad's image or video shows.
// The stand-in loads no ad, so it stays empty (the real SDK is not served).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
