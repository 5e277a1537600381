// Stand-in for Google Mobile Ads' InitializationStatus: the state of each mediation adapter,
// keyed by adapter class name (the real SDK is not served).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {

    Map<String, AdapterStatus> getAdapterStatusMap();
}
