package com.zennelia.news.app.db;

import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

import io.realm.Realm;

public class AppConfigDao {

    /**
     * The stored config, or a default one when none is stored yet.
     */
    public static AppConfig load() {
        Realm realm = NewsHelper.getRealInstance();
        AppConfig appConfig = realm.where(AppConfig.class)
                .equalTo(Define.Realm.DEFAULT_KEY_NAME, Define.Realm.DEFAULT_KEY_VALUE)
                .findFirst();
        realm.close();
        return appConfig != null ? appConfig : new AppConfig();
    }

    public static void save(AppConfig appConfig) {
        Realm realm = NewsHelper.getRealInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(appConfig));
        realm.close();
    }
}
