// Stand-in written for this project for Google Mobile Ads (no ads, no network).
package com.google.android.gms.ads;

/**
 * Ad events; the stand-in never loads an ad, so none of these is called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
