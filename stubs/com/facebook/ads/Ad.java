// Stand-in for Facebook Audience Network's Ad: any ad, as handed to a listener (the real SDK is
// not served).
package com.facebook.ads;

public interface Ad {
}
