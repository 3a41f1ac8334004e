// Stand-in for Google Mobile Ads' InitializationStatus (not served by any registry): passed to
// OnInitializationCompleteListener; it carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
