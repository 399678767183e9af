package com.zennelia.news.app.db;

import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

import io.realm.Realm;

/**
 * Reads and writes the single AppConfig row.
 */
public class AppConfigDao {

    /**
     * A copy of the stored config, or a default one when none is stored yet; changes to it are
     * kept once it is saved.
     */
    public static AppConfig load() {
        Realm realm = NewsHelper.getRealmInstance();
        AppConfig appConfig = realm.where(AppConfig.class)
                .equalTo(Define.Realm.DEFAULT_KEY_NAME, Define.Realm.DEFAULT_KEY_VALUE)
                .findFirst();
        // Copied out so the result can still be read and changed after the Realm is closed below.
        AppConfig copy = appConfig != null ? realm.copyFromRealm(appConfig) : new AppConfig();
        realm.close();
        return copy;
    }

    public static void save(AppConfig appConfig) {
        Realm realm = NewsHelper.getRealmInstance();
        // The row with the same id is replaced, so saving a loaded config overwrites the stored
        // one.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(appConfig));
        realm.close();
    }
}
