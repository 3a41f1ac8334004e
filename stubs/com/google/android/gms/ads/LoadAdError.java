// Stand-in for Google Mobile Ads' LoadAdError (not served by any registry): the error a failed
// ad load reports.
package com.google.android.gms.ads;

/**
 * Carries no code, message or domain in this stub, unlike the library's LoadAdError, which reports
 * them.
 */
public class LoadAdError {
}
