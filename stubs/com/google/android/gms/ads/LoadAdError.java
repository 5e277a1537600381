// Stand-in for Google Mobile Ads' LoadAdError: why an ad request failed (the real SDK is not
// served).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
