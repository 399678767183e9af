/*
 * Holds one country's app settings: tabs, allowed source domains, ad unit identifiers, ad limits
 * and a redirect value, built from a server JSON string by fromJsonValue. The constructor sets
 * defaults first, so any field the JSON lacks keeps them: empty ad strings, the video tab enabled,
 * and full-ad bounds of 7 and 4. fromJsonValue copies each field that passes
 * NewsHelper.isValidJsonFiled, then builds the tab and domain lists. If anything throws during
 * parsing, it drops the partial result and returns a fresh config holding only the two default
 * tabs. Lombok generates the accessors and toString.
 */
package com.zennelia.news.app.model;

import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class CountryConfig {
    private String countryName;
    private List<Tab> tabs;
    private List<String> domainsAvailable;
    private String adsIdHome;
    private String adsIdOnVoice;
    private String adsIdFull;
    private String adsIdOnVideo;
    private String adsIdDetail;
    private String adsIdInStream;
    private String adsIdFooter;
    private String adsIdFooterMain;
    private String adsAppId;
    private String adsPosition;
    private String appLovinFooter;
    private String appLovinDetail;
    private boolean enableVideoTab;
    private int adsIdFullMax;
    private int adsIdFullMin;
    /**
     * The constructor leaves this null, as it does countryName; only needUpdate reads it.
     */
    private String redirectAPK;

    /**
     * A config is valid only if it has a country name and at least one tab. The fallback built by
     * createDefault has tabs but no name, so it is never valid.
     */
    public boolean isValid(){
        return countryName != null && tabs.size()>0;
    }

    /**
     * Returns true only for a non-null value of 11 or more characters; a null, empty or short
     * value means no update.
     */
    public boolean needUpdate() {
        return redirectAPK != null && redirectAPK.length() > 10;
    }

    public CountryConfig() {
        tabs = new ArrayList<>();
        domainsAvailable = new ArrayList<>();
        adsIdHome = "";
        adsIdOnVoice = "";
        adsIdFull = "";
        adsIdOnVideo = "";
        adsIdDetail = "";
        adsIdInStream = "";
        adsIdFooter = "";
        adsIdFooterMain = "";
        adsAppId = "";
        adsPosition = "";
        appLovinDetail = "";
        appLovinFooter = "";
        enableVideoTab = true;
        adsIdFullMax = 7;
        adsIdFullMin = 4;
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
    }

    /**
     * Inserts at index i and shifts later tabs right; i must lie between 0 and the current size,
     * or the list throws.
     */
    public void addTab(int i, Tab tab) {
        tabs.add(i, tab);
    }

    public void addDomain(String domain) {
        domainsAvailable.add(domain);
    }

    /**
     * Appends the two tabs without clearing the list, so it is meant for a fresh instance, as in
     * the parse fallback.
     */
    public void createDefault() {
        addTab(new Tab(0, "Breaking News"));
        addTab(new Tab(1, "For you"));
    }

    public static CountryConfig fromJsonValue(final String data) {
        try {
            // A string that is not a JSON object throws here and is handled by the outer catch,
            // which returns the default config.
            JsonObject object = new JsonParser().parse(data).getAsJsonObject();
            CountryConfig countryConfig = new CountryConfig();
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_COUNTRY))
                countryConfig.setCountryName(object.get(Define.SERVICE_FILED.F_COUNTRY).getAsString());
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_VOICE))
                countryConfig.setAdsIdOnVoice(object.get(Define.SERVICE_FILED.F_ADS_VOICE).getAsString());
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_POST))
                countryConfig.setAdsPosition(object.get(Define.SERVICE_FILED.F_ADS_POST).getAsString());
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_APP_ID))
                countryConfig.setAdsAppId(object.get(Define.SERVICE_FILED.F_ADS_APP_ID).getAsString());
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_HOME))
                countryConfig.setAdsIdHome(object.get(Define.SERVICE_FILED.F_ADS_HOME).getAsString());
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_FULL))
                countryConfig.setAdsIdFull(object.get(Define.SERVICE_FILED.F_ADS_FULL).getAsString());
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_DETAIL))
                countryConfig.setAdsIdDetail(object.get(Define.SERVICE_FILED.F_ADS_DETAIL).getAsString());
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_IN_STREAM))
                countryConfig.setAdsIdInStream(object.get(Define.SERVICE_FILED.F_ADS_IN_STREAM).getAsString());

            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_FOOTER))
                countryConfig.setAdsIdFooter(object.get(Define.SERVICE_FILED.F_ADS_FOOTER).getAsString());

            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_FOOTER_MAIN))
                countryConfig.setAdsIdFooterMain(object.get(Define.SERVICE_FILED.F_ADS_FOOTER_MAIN).getAsString());

            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_APPLOVIN_FOOTER))
                countryConfig.setAppLovinFooter(object.get(Define.SERVICE_FILED.F_APPLOVIN_FOOTER).getAsString());

            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_APPLOVIN_DETAIL))
                countryConfig.setAppLovinDetail(object.get(Define.SERVICE_FILED.F_APPLOVIN_DETAIL).getAsString());

            // Read before the tab list is parsed, so the server value decides whether a Video tab
            // is inserted below.
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_VIDEO_TABS_ENABLE))
                countryConfig.setEnableVideoTab(object.get(Define.SERVICE_FILED.F_VIDEO_TABS_ENABLE).getAsBoolean());

            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_REDIRECT_APK))
                countryConfig.setRedirectAPK(object.get(Define.SERVICE_FILED.F_REDIRECT_APK).getAsString());

            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_FULL_MAX_MIN)) {
                String maxMin = object.get(Define.SERVICE_FILED.F_ADS_FULL_MAX_MIN).getAsString();

                // Format is "min,max"
                String[] arr = maxMin.split(",");
                // Max is set before min. For "x,9", max becomes 9 and min keeps 4. For "5",
                // reading arr[1] throws before either is set, so both keep their defaults.
                try {
                    countryConfig.setAdsIdFullMax(Integer.parseInt(arr[1]));
                    countryConfig.setAdsIdFullMin(Integer.parseInt(arr[0]));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_ADS_VIDEO))
                countryConfig.setAdsIdOnVideo(object.get(Define.SERVICE_FILED.F_ADS_VIDEO).getAsString());
            // Tabs are appended in server order after any added earlier; this method starts from a
            // fresh instance, so the list holds only server tabs.
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_TABS)) {
                boolean isHasVideoTab = false;
                for (JsonElement jsonElement : object.getAsJsonArray(Define.SERVICE_FILED.F_TABS)) {
                    // A tab entry missing its id or name makes get return null, and the call
                    // throws. That abandons the whole parse and falls back to the default config.
                    int catId = jsonElement.getAsJsonObject().get(Define.SERVICE_FILED.F_CAT_ID).getAsInt();
                    final String title = jsonElement.getAsJsonObject().get(Define.SERVICE_FILED.F_NAME).getAsString();
                    Tab tab = new Tab(catId, title);
                    // Category 100 is treated as the video tab, the same id as the tab inserted
                    // when none is present. For server tabs [A, B], the result is [A, Video, B].
                    if(catId == 100){
                        isHasVideoTab = true;
                    }
                    countryConfig.addTab(tab);
                }

                // Insert a Video tab in second position when the server list has none
                if(!isHasVideoTab && countryConfig.enableVideoTab){
                    // An empty server tab list gets the Video tab as its only tab.
                    countryConfig.addTab(Math.min(1, countryConfig.getTabs().size()), new Tab(100, "Video"));
                }
            }
            if (NewsHelper.isValidJsonFiled(object, Define.SERVICE_FILED.F_SOURCES)) {
                String sources = object.get(Define.SERVICE_FILED.F_SOURCES).getAsString();
                // Entries are not trimmed, and those of one character or fewer are dropped. For
                // "a.com,,b", only "a.com" is kept.
                for (String source : sources.split(",")) {
                    if (source.length() > 1) {
                        countryConfig.addDomain(source);
                    }
                }
            }
            return countryConfig;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception. Fields already parsed are discarded, and the returned
        // config fails isValid because it has no country name.
        CountryConfig countryConfig = new CountryConfig();
        countryConfig.createDefault();
        return countryConfig;
    }
}
