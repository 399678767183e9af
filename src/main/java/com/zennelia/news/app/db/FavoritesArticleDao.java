/*
 * Wraps the saved-article rows in short Realm sessions. Each method opens an instance, does its
 * work, and closes it before returning, so no Realm object is handed back to callers.
 */
package com.zennelia.news.app.db;

import com.zennelia.news.app.model.FavoritesArticle;
import com.zennelia.news.app.utils.NewsHelper;

import io.realm.Realm;

/**
 * The saved articles, one row per article id.
 */
public class FavoritesArticleDao {

    public static boolean isFavorites(long id) {
        Realm realm = NewsHelper.getRealmInstance();
        boolean saved = find(realm, id) != null;
        realm.close();
        return saved;
    }

    /**
     * Removing an id that is not saved does nothing.
     */
    public static void remove(long id) {
        Realm realm = NewsHelper.getRealmInstance();
        realm.executeTransaction(r -> {
            FavoritesArticle article = find(r, id);
            if (article != null) {
                article.deleteFromRealm();
            }
        });
        realm.close();
    }

    public static void update(FavoritesArticle favoritesArticle) {
        Realm realm = NewsHelper.getRealmInstance();
        // Inserts the row, or replaces the one with the same primary key, so saving an article
        // twice keeps one row.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(favoritesArticle));
        realm.close();
    }

    private static FavoritesArticle find(Realm realm, long id) {
        return realm.where(FavoritesArticle.class).equalTo("id", id).findFirst();
    }
}
