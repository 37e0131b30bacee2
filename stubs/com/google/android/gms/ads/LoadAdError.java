// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); it is not that SDK.
// Loads answer "no fill" unless a test calls MobileAds.setTestFill(true).
package com.google.android.gms.ads;

public class LoadAdError {
}
