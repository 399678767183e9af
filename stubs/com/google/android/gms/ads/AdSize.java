package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner sizes, in dp.
 */
public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    /**
     * Size dropped; AdSize keeps it.
     */
    public AdSize(int width, int height) {
    }
}
