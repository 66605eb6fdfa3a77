// Stand-in written for this project for Google Mobile Ads (no ads, no network).
package com.google.android.gms.ads;

/**
 * An ad request. The stand-in loads no ads, so the request carries no settings.
 */
public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    private AdRequest() {
    }

    public static final class Builder {

        /** Accepted and ignored: there are no real ads to test with. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
