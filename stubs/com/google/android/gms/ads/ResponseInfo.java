// Stand-in for Google Mobile Ads' ResponseInfo: details of a loaded ad. The stand-in loads no ad,
// so none exists (the real SDK is not served).
package com.google.android.gms.ads;

public interface ResponseInfo {

    String getMediationAdapterClassName();
}
