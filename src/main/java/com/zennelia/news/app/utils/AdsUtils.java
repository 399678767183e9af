/*
 * Keeps the footer banner ad ids from an AppConfig in static fields for global reads; both stay
 * empty until updateBanner runs, and any exception there is only printed.
 */
package com.zennelia.news.app.utils;

import com.zennelia.news.app.model.AppConfig;

public class AdsUtils {
    public static String adsFooterBanner = "";
    public static String adsFooterBannerMain = "";


    public static void updateBanner(AppConfig appConfig) {
        try {
            adsFooterBanner = appConfig.getAdsIdFooter();
            adsFooterBannerMain = appConfig.getAdsIdFooterMain();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
