// Stand-in for Google Mobile Ads' AdapterStatus: the setup state of one mediation adapter
// (the real SDK is not served).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    String getDescription();

    /** Setup time in milliseconds. */
    int getLatency();
}
