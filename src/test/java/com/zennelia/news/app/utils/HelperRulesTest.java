/*
 * Checks NewsHelper's list, content and string rules, ArticleContentCacher's page expiry,
 * read-history limit and report list, AdsUtils.updateBanner, and FileUtils.insertImage under
 * Robolectric. Several of these keep static state that outlives a single test. For that reason the
 * cacher's TIME_CACHE is changed and then restored in a finally block, and its read set is cleared
 * before it is filled.
 */
package com.zennelia.news.app.utils;

import android.content.ContentResolver;
import android.provider.MediaStore;
import android.util.Pair;

import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.zennelia.news.app.NewsTestSupport.block;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    /**
     * Builds an article with only the fields that the de-duplication rules read.
     */
    private static Article article(long id, String title, int words) {
        return Article.builder().id(id).title(title).numberWords(words).build();
    }

    @Test
    public void refactorArticleListDropsRepeatedTitles() {
        List<Article> articles = Arrays.asList(article(1, "Big News", 40), article(2, "big news", 50),
                article(3, "Short one", 10), article(4, "Short One", 60), article(5, "Other", 31));

        List<Article> all = NewsHelper.refactorArticleList(articles, false);
        // Titles are compared ignoring case, and the first of each pair is kept, so ids 1, 3 and 5
        // remain.
        assertEquals(Arrays.asList(1L, 3L, 5L), Arrays.asList(all.get(0).getId(), all.get(1).getId(), all.get(2).getId()));
        // with topic checking a short article is dropped, and its title still blocks later copies
        List<Article> topics = NewsHelper.refactorArticleList(articles, true);
        // Here id 3, with 10 words, is too short, and id 4 is dropped as a copy of it; id 5, with
        // 31 words, and id 1, with 40 words, stay.
        assertEquals(Arrays.asList(1L, 5L), Arrays.asList(topics.get(0).getId(), topics.get(1).getId()));
    }

    @Test
    public void contentHelpersReadTheBlocks() {
        String content = "[" + block("IMG", "", "a.jpg") + "," + block("VIDEO", "", "v1.mp4") + ","
                + block("IMG", "", "b.jpg") + "," + block("VIDEO", "", "v2.mp4") + "]";
        // Image URLs are collected in order from IMG blocks, and the video is taken from the first
        // VIDEO block only.
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), NewsHelper.getImageList(content));
        assertEquals("v1.mp4", NewsHelper.getVideoFromContent(content));
        // Broken content or content without a video gives an empty list or "" instead of throwing.
        assertTrue(NewsHelper.getImageList("{broken").isEmpty());
        assertEquals("", NewsHelper.getVideoFromContent("[" + block("IMG", "", "a.jpg") + "]"));
        assertEquals("", NewsHelper.getVideoFromContent("nope"));
    }

    @Test
    public void pathsAndSmallRules() {
        assertEquals("content-3-page-2", NewsHelper.formatPage(3, 2));
        // A negative id keeps its sign, which produces the double dash.
        assertEquals("domain--5-page-1", NewsHelper.formatGroupDomainPage(-5, 1));
        // The second argument does not appear in either expected path, and the video path always
        // ends in page 1.
        assertEquals("recommend_category-3", NewsHelper.formatRecommendPage(3, 7));
        assertEquals("content-100-page-1", NewsHelper.formatVideoRecommendPage(100, 4));
        // Empty pieces between commas are dropped, and the result is a set.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), NewsHelper.reformatPosition("1,,2,"));
        Pair<String, String> parts = NewsHelper.splitUrl("a/b/c.jpg");
        assertEquals("a/b/", parts.first);
        assertEquals("c.jpg", parts.second);
        // A path without a slash gives an empty folder part.
        assertEquals("", NewsHelper.splitUrl("plain").first);
        // Fifty draws check that no value falls outside the range 2 to 4.
        for (int i = 0; i < 50; i++) {
            int value = NewsHelper.random(2, 4);
            assertTrue(value >= 2 && value <= 4);
        }
        assertFalse(NewsHelper.isValidAdsId(""));
        assertFalse(NewsHelper.isValidAdsId(null));
        // The country code appears lower-cased in the topic name.
        assertEquals("news-country-svn", NewsHelper.getCountryTopic("VN"));
    }

    @Test
    public void contentCacherExpiresPagesAndForgetsOldReads() {
        ArticleContentCacher.add("page-a", "[1]");
        assertEquals("[1]", ArticleContentCacher.load("page-a"));
        assertNull(ArticleContentCacher.load("page-missing"));
        long timeCache = ArticleContentCacher.TIME_CACHE;
        // A negative TIME_CACHE makes any cached page count as expired, and the field is static,
        // so it must be restored for other tests.
        ArticleContentCacher.TIME_CACHE = -1;
        try {
            assertNull(ArticleContentCacher.load("page-a"));
        } finally {
            ArticleContentCacher.TIME_CACHE = timeCache;
        }
        // The expired entry stays missing after TIME_CACHE is restored, so the expired read also
        // dropped it.
        assertNull(ArticleContentCacher.load("page-a"));

        // The read set is cleared first because it is static and may hold ids from earlier tests.
        ArticleContentCacher.getArticleReadSet().clear();
        for (long id = 1; id <= 51; id++) {
            ArticleContentCacher.addArticle(id);
        }
        assertTrue(ArticleContentCacher.isRead(51));
        ArticleContentCacher.addArticle(52);
        // After ids 1 to 51, adding id 52 is expected to make 51 unread while 52 reads as read.
        assertFalse(ArticleContentCacher.isRead(51));
        assertTrue(ArticleContentCacher.isRead(52));

        Article reported = Article.builder().id(9001).build();
        assertFalse(ArticleContentCacher.isHidden(reported));
        ArticleContentCacher.report(reported);
        assertTrue(ArticleContentCacher.isHidden(reported));
    }

    @Test
    public void updateBannerCopiesFooterIdsAndKeepsThemOnFailure() {
        AppConfig appConfig = new AppConfig();
        appConfig.setAdsIdFooter("footer-1");
        appConfig.setAdsIdFooterMain("main-1");
        AdsUtils.updateBanner(appConfig);
        // A null config leaves the footer ids copied by the previous call unchanged.
        AdsUtils.updateBanner(null);
        assertEquals("footer-1", AdsUtils.adsFooterBanner);
        assertEquals("main-1", AdsUtils.adsFooterBannerMain);
    }

    @Test
    public void insertImageDeletesARowLeftEmpty() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting a null bitmap returns null, and the row already created for it is deleted.
        assertNull(FileUtils.insertImage(resolver, null, "t", "d"));
        List<android.net.Uri> deleted = shadowOf(resolver).getDeletedUris();
        assertEquals(1, deleted.size());
        // The deleted URI is the external images URI plus a numeric row id, which replaceAll
        // strips before the comparison.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), deleted.get(0).toString().replaceAll("/\\d+$", ""));
    }
}
