package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' load error; the stand-ins end every load with "no fill".
 */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
