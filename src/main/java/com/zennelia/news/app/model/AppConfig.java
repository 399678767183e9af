package com.zennelia.news.app.model;

import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Data;

/**
 * The app's settings, stored as the one Realm row keyed by Define.Realm. A new config holds the
 * defaults used until one is stored.
 */
@Data
public class AppConfig extends RealmObject {

    /**
     * Every config gets this same id, so there is at most one stored row.
     */
    @PrimaryKey
    private int id = Define.Realm.DEFAULT_KEY_VALUE;
    /**
     * Until a config is saved, requests go to NewsHelper.BASE_URL_REPORT.
     */
    private String baseUrl = NewsHelper.BASE_URL_REPORT;
    /**
     * 0 small, 1 normal, 2 large.
     */
    private int fontScale = 1;
    private String adsIdDetail = "";
    private String adsIdInStream = "";
    private int adsStreamLengthAccepted;
    private String adsIdOnVoice = "";
    private String adsIdFooter = "";
    private String adsIdFooterMain = "";
    private String adsIdFullScreen = "";
    private int adsIdFullMax = 7;
}
