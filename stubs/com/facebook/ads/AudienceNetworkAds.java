// Stand-in for Facebook Audience Network's AudienceNetworkAds: setup of an ad SDK that is not
// served. There is nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
