/*
 * Static helpers for the news app: a network check, de-duplication of article lists, builders for
 * an OkHttp client, a shared Retrofit and a Realm instance, cache key formatting, parsing content
 * JSON for image and video entries, and Firebase Analytics setup and event logging. The content
 * JSON helpers expect an array of objects with type and content fields, the shape TTSReader also
 * reads. The logging helpers catch any exception and only print it.
 */
package com.zennelia.news.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.zennelia.news.app.R;
import com.zennelia.news.app.model.Article;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewsHelper {

    /**
     * Cache key templates, e.g. formatPage(3, 2) gives content-3-page-2.
     */
    final static String TEMPLATE = "content-%d-page-%d";
    final static String TEMPLATE_RECOMMEND = "recommend_category-%d";
    final static String TEMPLATE_RECOMMEND_VIDEO = "content-%d-page-%d";
    final static String GROUP_BY_DOMAIN_TEMPLATE = "domain-%d-page-%d";

    private static Retrofit retrofit = null;
    public static final String BASE_URL_REPORT = "https://backend.example/v1.0/news/";

    /**
     * True when an active network exists and is connected or connecting.
     */
    public static boolean isActive(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Keeps the first article per title compared in lower case with spaces removed, so "Big News"
     * and "bignews" count as one. With isCheckTopic only articles over 30 words are kept, yet a
     * dropped short article still claims its title, so a later duplicate is dropped too. Titles
     * are matched by hashCode, so different titles with equal hashes also count as one; titles
     * must not be null.
     */
    public static List<Article> refactorArticleList(List<Article> articleList, boolean isCheckTopic) {
        List<Article> cloneList = new ArrayList<>();
        HashSet<Integer> hashSet = new HashSet<>();
        for (Article article : articleList) {
            Log.i("Refactor", "Check : " + article.getTitle().toLowerCase().replaceAll(" ", ""));
            int value = article.getTitle().toLowerCase().replaceAll(" ", "").hashCode();
            if (!hashSet.contains(value)) {
                if (isCheckTopic) {
                    if (article.getNumberWords() > 30) {
                        cloneList.add(article);
                    }
                } else {
                    cloneList.add(article);
                }
                hashSet.add(value);
            }
        }
        return cloneList;
    }

    /**
     * 30 s to connect, 20 s for writes and 30 s for reads.
     */
    public static OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
    }

    /**
     * True only when the key exists and its value is not JSON null, so a following get needs no
     * JsonNull check.
     */
    public static boolean isValidJsonFiled(JsonObject result, String id) {
        return result.has(id) && !result.get(id).isJsonNull();
    }


    /**
     * A new configuration is built on every call; a schema change deletes the stored data instead
     * of migrating it.
     */
    public static Realm getRealmInstance() throws IllegalStateException {
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        return Realm.getInstance(realmConfiguration);
    }

    public static String formatPage(int id, int page) {
        return String.format(TEMPLATE, id, page);
    }

    public static String formatGroupDomainPage(int id, int page) {
        return String.format(GROUP_BY_DOMAIN_TEMPLATE, id, page);
    }

    public static String formatRecommendPage(int id, int page) {
        return String.format(TEMPLATE_RECOMMEND, id);
    }

    public static String formatVideoRecommendPage(int id, int page) {
        return String.format(TEMPLATE_RECOMMEND_VIDEO, id, 1);
    }


    /**
     * Built lazily once with Gson conversion, then reused by every caller.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL_REPORT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Splits a comma list into a set, dropping empty pieces and duplicates, e.g. "3,,5,3," gives
     * {3, 5}; spaces are kept, so " 5" differs from "5".
     */
    public static HashSet reformatPosition(String position) {
        String[] split = position.split(",");
        HashSet<String> hashSet = new HashSet<>();
        for (String s : split) {
            if(!s.isEmpty()){
                hashSet.add(s);
            }
        }
        return hashSet;
    }

    /**
     * Collects the content of each IMG entry in order; any parse error, including a missing field,
     * returns an empty list rather than the images found so far.
     */
    public static List<String> getImageList(String content) {
        try {
            List<String> imgUrl = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(content);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject object = jsonArray.getJSONObject(index);
                String type = object.getString("type");
                switch (type) {
                    case "IMG": {
                        String url = object.getString("content");
                        imgUrl.add(url);
                        break;
                    }
                }
            }
            return imgUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Splits at the last slash and keeps it in the base: "a/b/c.jpg" gives ("a/b/", "c.jpg"); with
     * no slash lastIndex is -1, giving an empty base and the whole url.
     */
    public static Pair<String, String> splitUrl(String url) {
        int lastIndex = url.lastIndexOf('/');
        String base = url.substring(0, lastIndex + 1);
        String type = url.substring(lastIndex + 1);
        return new Pair<>(base, type);
    }

    /**
     * Inclusive on both ends: random(2, 5) adds nextInt(4), 0 to 3, to 2. max below min gives a
     * bound of zero or less, and nextInt throws.
     */
    public static int random(int min, int max) {
        Random random = new Random();
        return min + random.nextInt((max - min) + 1);
    }

    public static boolean isValidAdsId(String adsId) {
        return !(adsId == null || adsId.isEmpty());
    }

    /**
     * E.g. "VN" gives news-country-svn.
     */
    public static String getCountryTopic(String country) {
        return "news-country-s" + country.toLowerCase();
    }

    /**
     * app_id is the package name with the base package text removed, so the base app itself gets
     * an empty value; app_name comes from the string resource. Returns null when anything throws.
     */
    public static FirebaseAnalytics initFireBaseAnalytics(Context context) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            String name = context.getResources().getString(R.string.app_name);
            String packageName = context.getPackageName().replace("com.zennelia.news.app", "");
            firebaseAnalytics.setUserProperty("app_id", packageName);
            firebaseAnalytics.setUserProperty("app_name", name);
            Log.i("FireBase", "App name : " + name + "\tApp Id : " + packageName);
            return firebaseAnalytics;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null FirebaseAnalytics throws inside the try and is only printed.
     */
    public static void logBehaviorOpenTab(FirebaseAnalytics firebaseAnalytics, String title) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("cat", title);
            firebaseAnalytics.logEvent("select_tab", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBehaviorRecommend(FirebaseAnalytics firebaseAnalytics) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("click", 1);
            firebaseAnalytics.logEvent("recommend", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBehaviorOpenArticleFromTopic(FirebaseAnalytics firebaseAnalytics) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("OpenArticle", 1);
            firebaseAnalytics.logEvent("topic", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBehaviorPlayVideo(FirebaseAnalytics firebaseAnalytics, String id) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("play", id);
            firebaseAnalytics.logEvent("logs_video", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the logs_video event with logBehaviorPlayVideo; the bundle key tells the two apart.
     */
    public static void logBehaviorClickVideo(FirebaseAnalytics firebaseAnalytics) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("click_tabs_video", "");
            firebaseAnalytics.logEvent("logs_video", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBehaviorShowTopicList(FirebaseAnalytics firebaseAnalytics) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("ShowList", 1);
            firebaseAnalytics.logEvent("topic", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the content of the first VIDEO entry, or an empty string when none exists or parsing
     * fails.
     */
    public static String getVideoFromContent(String content) {
        Log.i("DEBUG",content);
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                String type = jsonObject.getString("type");
                if(type.equals("VIDEO")){
                    return jsonObject.getString("content");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
