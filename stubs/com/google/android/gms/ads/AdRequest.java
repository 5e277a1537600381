// Stand-in for Google Mobile Ads' AdRequest: the options of one ad request, none of which the
// app sets (the real SDK is not served).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
