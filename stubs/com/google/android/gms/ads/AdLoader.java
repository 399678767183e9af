package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for Google Mobile Ads' native ad loader. No ad service is reachable here, so a load
 * never reaches the native ad listener.
 */
public class AdLoader {
    private final String adUnitId;

    private AdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdLoader", "No fill for native ad unit " + adUnitId);
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * Listener dropped; the real loader calls it per ad.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId);
        }
    }
}
