// Stand-in written for this project for Google Mobile Ads (no ads, no network).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads: the listener is never called, isLoaded() stays false and
 * show() does nothing.
 */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
