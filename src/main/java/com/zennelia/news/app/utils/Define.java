/*
 * Groups constants shared across the app in static nested classes: intent extra keys, a Realm key
 * name and value, short JSON field keys read from service responses, list view type codes, and
 * notification config keys. Fields not marked final can be reassigned at runtime, which changes
 * them for every reader.
 */
package com.zennelia.news.app.utils;

public class Define {
    /**
     * Keys for values passed between screens as intent extras; sender and receiver must use the
     * same constant.
     */
    public static class IntentKey {

        public static String SEND_KEY_ARTICLES = "com.classical.articles";
        public static String SEND_KEY_ARTICLE_PLACES = "com.classical.news_items";
        public static String SEND_KEY_URL = "intent.send.url";
        public static String SEND_KEY_DOMAIN = "intent.send.domain";
        public static String SEND_KEY_CAT_ID = "intent.send.cat.id";
        public static String SEND_KEY_PUBLIC_TIME = "intent.send.public.time";
        public static String SEND_KEY_POSITION = "intent.send.position";
        public static String SEND_KEY_TITLE = "intent.send.title";
        public static String SEND_KEY_CONTENT = "intent.send.content";
        public static String SEND_KEY_GROUP = "intent.send.topic.group";
        public static String SEND_KEY_THUMBNAIL = "intent.send.thumbnail";
        public static String SEND_KEY_VIDEO_ID = "intent.send.video.id";

        public static String SEND_KEY_ID = "intent.send.id";


    }

    /**
     * Default key field name and value, an id of 1.
     */
    public static class Realm {
        public static String DEFAULT_KEY_NAME = "id";
        public static int DEFAULT_KEY_VALUE = 1;

    }

    /**
     * Maps readable names to the abbreviated keys in service JSON, e.g. F_TITLE reads the key tte;
     * changing a value changes which JSON field is read.
     */
    public static class SERVICE_FILED {
        public static String F_CAT_ID = "catId";
        public static String F_ID = "id";
        public static String F_CAT_ID_IN_LIST = "ctgId";
        public static String F_NAME = "name";
        public static String F_DESCRIPTION = "dst";
        public static String F_URL = "url";
        public static String F_IMAGE = "img";
        public static String F_TABS = "tabs";
        public static String F_SOURCES = "sources";
        public static String F_COUNTRY = "country";
        public static String F_DOMAIN = "src";
        public static String F_CONTENT = "ctn";
        public static String F_TITLE = "tte";
        public static String F_TIME_CREATE = "tmU";

        // Get ads config field
        public static String F_ADS_HOME = "ads_h";
        public static String F_ADS_DETAIL = "ads_d";
        public static String F_ADS_FULL = "ads_f";
        public static String F_ADS_VOICE = "ads_v";
        public static String F_ADS_IN_STREAM = "ads_s";
        public static String F_ADS_FULL_MAX_MIN = "ads_f_m_m";
        public static String F_ADS_FOOTER = "ads_footer";
        public static String F_ADS_POST = "ads_p";
        public static String F_ADS_FOOTER_MAIN = "ads_footer_main";
        public static String F_ADS_APP_ID = "app_i";
        public static String F_REDIRECT_APK = "redirect_apk";
        public static String F_VIDEO_TABS_ENABLE = "vte2";
        public static String F_ADS_VIDEO = "ads_vd";
        public static String F_APPLOVIN_DETAIL = "alv_d";
        public static String F_APPLOVIN_FOOTER = "alv_f";
    }

    /**
     * List item view type codes must stay distinct from one another; the ad codes are negative,
     * apart from the content codes 0 to 7.
     */
    public static class Display {
        public static String API_VERSION = "version 1.2.2";
        public static int VIEW_LOADING = 1;
        public static int VIEW_SMALL_IMG = 2;
        public static int VIEW_BIG_IMG = 0;
        public static int VIEW_FAVORITES_LAYOUT = 3;
        public static int VIEW_FEW_IMG = 4;
        /**
         * Being final constants, these can serve as switch case labels, which the non-final codes
         * cannot.
         */
        public static final int VIEW_MINI_ARTICLE = 5;
        public static final int VIEW_GROUP_ARTICLE = 6;
        public static int VIEW_SMALL_IMG_DISABLE_TEXT = 7;
        public static final int BIG_ADS_NATIVE_DISPLAY = -1;
        public static final int BIG_ADS_NORMAL_DISPLAY = -2;
        public static final int SMALL_ADS_NATIVE_DISPLAY = -3;
        public static final String ADS_NATIVE_PREFIX = "native-";
        public static final String ADS_MEDIUM_PREFIX = "medium-";
    }

    public static class NotificationKey {
        public static String CONFIG_NOTI_NEWS_ID = "config.noti.news_id";
        public static String CONFIG_START_FROM_NOTI = "config.noti.start.from_noti";
    }
}
