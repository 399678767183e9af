/*
 * Keeps in-memory, process-wide article state in static collections: a time-limited cache of
 * content keyed by href, a bounded set of read ids, and a set of reported ids that marks articles
 * hidden. add, addArticle and report write to them; load, isRead and isHidden read them. Nothing
 * is persisted and the collections are plain HashMap and HashSet with no locking.
 */
package com.zennelia.news.app.utils;

import com.zennelia.news.app.model.Article;

import java.util.HashMap;
import java.util.HashSet;

public class ArticleContentCacher {

    static HashMap<String, ArticleContent> articleContentHashMap = new HashMap<>();
    static HashSet<Long> articleReadSet = new HashSet<>();
    private static HashSet<Long> reportArticleSet = new HashSet<>();
    static long TIME_CACHE = 600_000l;//10phut

    public static void addArticle(long id) {
        try {
            // Once more than 50 ids are held the whole set is emptied, e.g. adding a 52nd id
            // leaves just that id.
            if (articleReadSet.size() > 50) {
                articleReadSet.clear();
            }
            articleReadSet.add(id);
        }catch (Exception e){
            e.printStackTrace();
            articleReadSet = new HashSet<>();
        }

    }

    public static HashSet<Long> getArticleReadSet() {
        if (articleReadSet == null){
            articleReadSet = new HashSet<>();
        }
        return articleReadSet;
    }

    public static void report(Article article) {
        if(reportArticleSet==null){
            reportArticleSet = new HashSet<>();
        }
        // The article must not be null; its id is what isHidden checks later.
        reportArticleSet.add(article.getId());
    }

    public static boolean isHidden(Article article) {
        if(reportArticleSet==null){
            reportArticleSet = new HashSet<>();
        }
        return reportArticleSet.contains(article.getId());
    }

    public static boolean isRead(long id) {
        if(articleReadSet==null){
            articleReadSet = new HashSet<>();
            return false;
        }
        return articleReadSet.contains(id);
    }

    public static String load(String href) {
        try {
            ArticleContent articleContent = articleContentHashMap.get(href);
            if (articleContent != null) {
                // An entry added at time t is served while now minus t is under TIME_CACHE; at or
                // past it the entry is removed and null returned, so the caller fetches again.
                if ((System.currentTimeMillis() - articleContent.timeLoaded) < TIME_CACHE) {
                    return articleContent.content;
                } else {
                    articleContentHashMap.remove(href);
                    return null;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static void add(String href, String content) {
        ArticleContent articleContent = new ArticleContent();
        articleContent.timeLoaded = System.currentTimeMillis();
        articleContent.content = content;
        // A second add for the same href replaces the entry and restarts its timer.
        articleContentHashMap.put(href, articleContent);
    }

    public static class ArticleContent {
        private long timeLoaded;
        private String content;
    }
}
