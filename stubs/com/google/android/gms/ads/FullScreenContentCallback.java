// Stand-in for Google Mobile Ads' FullScreenContentCallback (not served by any registry): the
// callback of a shown full-screen ad, empty by default.
package com.google.android.gms.ads;

/**
 * Only the dismiss callback exists in this stub; the library's class also has empty show, failure,
 * impression and click callbacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
