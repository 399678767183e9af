/*
 * Robolectric tests drive ArticleScreen against the MockWebServer held by the Backend rule. They
 * cover an article passed in feed extras, one fetched by a notification id, the recommendation
 * list under the article, and the domain bar. Each test queues its responses before building the
 * activity, because MockWebServer answers requests in the order they were queued. idleUntil then
 * waits for a request or a view change before asserting, and settle is called after a failed
 * request before checking the empty state. detailBlocks reaches the fragment's block container,
 * which sits inside the activity's container of the same id.
 */
package com.zennelia.news.app.activity.details;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.NewsTestSupport.Backend;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.rbdomain.ReadByDomainActivity;
import com.zennelia.news.app.adapter.RecArticleAdapter;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static com.zennelia.news.app.NewsTestSupport.articleJson;
import static com.zennelia.news.app.NewsTestSupport.block;
import static com.zennelia.news.app.NewsTestSupport.idleUntil;
import static com.zennelia.news.app.NewsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreenTest {
    @Rule
    public final Backend backend = new Backend();
    private final MockWebServer server = backend.server;

    /**
     * Builds a category-3 article from river.news dated 300 seconds before now, so the screen's
     * relative time reads "5 minutes ago"; the url ends with the id.
     */
    static Article article(long id, String content) {
        return Article.builder().id(id).catId(3).title("Rivers rise after rain").domain("river.news")
                .url("https://river.news/a/" + id).dateTime(System.currentTimeMillis() / 1000 - 300)
                .content(content).build();
    }

    /**
     * Starts ArticleScreen with the same intent ReadByDomainActivity builds for an article;
     * setup() takes it through create, start and resume before returning the instance.
     */
    static ArticleScreen open(Article article) {
        ActivityController<ArticleScreen> controller = Robolectric.buildActivity(ArticleScreen.class,
                ReadByDomainActivity.articleIntent(RuntimeEnvironment.getApplication(), article));
        return controller.setup().get();
    }

    @Test
    public void showsArticleFromFeedExtras() {
        // Answers the recommendation request with an empty list, so only the article's own blocks
        // are on screen.
        server.enqueue(new MockResponse().setBody("[]"));
        // Seven blocks, one of each kind: bold, italic, quote and plain text, an image, an image
        // caption and an HTML embed; the plain text's surrounding spaces are expected to be
        // trimmed on screen.
        String content = "[" + block("CONTENT", "BOL", "Bold lead") + "," + block("CONTENT", "I", "In italics")
                + "," + block("CONTENT", "BQ", "A quote") + "," + block("CONTENT", "", " Plain text ")
                + "," + block("IMG", "", "http://img.test/1.jpg") + "," + block("IMG-DES", "", "The river")
                + "," + block("HTML", "p{}", "<p>embed</p>") + "]";

        ActivityController<ArticleScreen> controller = Robolectric.buildActivity(ArticleScreen.class,
                ReadByDomainActivity.articleIntent(RuntimeEnvironment.getApplication(), article(7, content))).setup();
        ArticleScreen screen = controller.get();
        // Waits until the recommendation request reaches the server before reading the views.
        idleUntil(() -> server.getRequestCount() > 0);

        assertEquals("Rivers rise after rain", ((TextView) screen.findViewById(R.id.title_detail)).getText().toString());
        assertEquals("river.news", ((TextView) screen.findViewById(R.id.domain)).getText().toString());
        assertEquals("river.news", ((TextView) screen.findViewById(R.id.source)).getText().toString());
        // 300 seconds back from now, as set in article(), shows as five minutes.
        assertEquals("5 minutes ago", ((TextView) screen.findViewById(R.id.time_up)).getText().toString());
        ViewGroup blocks = detailBlocks(screen);
        String[] texts = {"Bold lead", "In italics", "A quote", "Plain text"};
        // The four text blocks come out in content order as the first four children.
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ((TextView) blocks.getChildAt(i)).getText().toString());
        }
        // Positions 4 to 6 follow the IMG, IMG-DES and HTML blocks: an ImageView, a caption
        // TextView and a WebView.
        assertTrue(blocks.getChildAt(4) instanceof ImageView);
        assertEquals("The river", ((TextView) blocks.getChildAt(5)).getText().toString());
        assertTrue(blocks.getChildAt(6) instanceof WebView);
        assertEquals(7, blocks.getChildCount());

        // coming back rebuilds the blocks and tracks only the new WebView
        controller.pause().resume();
        AppDetailViewFragment fragment = (AppDetailViewFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Seven children rather than fourteen shows the old blocks were removed before the
        // rebuild.
        assertEquals(7, detailBlocks(screen).getChildCount());
        assertEquals(1, fragment.getWebViewManager().size());
    }

    @Test
    public void notificationFetchesTheArticleById() throws Exception {
        // The first response answers the lookup by id, the second the recommendation request that
        // follows for the fetched article's category.
        server.enqueue(new MockResponse().setBody(articleJson(42, 3, "hill.times", "Fetched story")));
        server.enqueue(new MockResponse().setBody("[]"));
        ArticleScreen screen = Robolectric.buildActivity(ArticleScreen.class, new Intent()
                .putExtra(Define.NotificationKey.CONFIG_NOTI_NEWS_ID, "42")).setup().get();
        // Both requests must arrive: the by-id fetch, then the recommendations.
        idleUntil(() -> server.getRequestCount() >= 2);

        // The notification id "42" becomes the path /fb--42, and category 3 from the fetched JSON
        // becomes /recommend_category-3.
        assertEquals("/fb--42", server.takeRequest().getPath());
        assertEquals("/recommend_category-3", server.takeRequest().getPath());
        assertEquals("Fetched story", ((TextView) screen.findViewById(R.id.title_detail)).getText().toString());
        // The first block comes from the fetched JSON's content, since the intent carries only the
        // id.
        assertEquals("Body of Fetched story", ((TextView) detailBlocks(screen).getChildAt(0)).getText().toString());
    }

    @Test
    public void unknownNotificationIdShowsNothing() {
        // Only the id lookup is answered, with 404.
        server.enqueue(new MockResponse().setResponseCode(404));
        ArticleScreen screen = Robolectric.buildActivity(ArticleScreen.class, new Intent()
                .putExtra(Define.NotificationKey.CONFIG_NOTI_NEWS_ID, "404")).setup().get();
        idleUntil(() -> server.getRequestCount() >= 1);
        settle();

        // With no article, the fragment container stays empty and the domain label holds an empty
        // string.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.detail_container)).getChildCount());
        assertEquals("", ((TextView) screen.findViewById(R.id.domain)).getText().toString());
    }

    /** A recommendation page: the open article, articles 1..count, and a repeated title. */
    private static String recommendations(long openId, int count) {
        // The open article is listed first; the tests expect it to be filtered out of what is
        // shown.
        StringBuilder page = new StringBuilder("[" + articleJson(openId, 3, "river.news", "Open one"));
        for (int i = 1; i <= count; i++) {
            page.append(",").append(articleJson(i, 3, "river.news", "Title " + i));
        }
        // Id 500's title differs from "Title 1" only in case; the tests expect it left out as a
        // repeat.
        return page.append(",").append(articleJson(500, 3, "river.news", "TITLE 1")).append("]").toString();
    }

    private static RecArticleAdapter recommended(ArticleScreen screen) {
        return (RecArticleAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view_recommend)).getAdapter();
    }

    @Test
    public void recommendationsLeaveOutReadOnesAndOpenInPlace() {
        // Sixteen entries: id 7, ids 1 to 14 and id 500.
        server.enqueue(new MockResponse().setBody(recommendations(7, 14)));
        // Marks article 2 as read before the screen opens.
        ArticleContentCacher.addArticle(2);
        ArticleScreen screen = open(article(7, "[]"));
        idleUntil(() -> recommended(screen).getItemCount() > 0);

        RecArticleAdapter adapter = recommended(screen);
        // Dropping 7 (the open one), 2 (read) and 500 (repeated title) leaves thirteen; the
        // adapter's cap brings that to twelve.
        assertEquals(12, adapter.getItemCount());
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.add(((Article) adapter.get(i)).getId());
        }
        assertFalse(shown.contains(7L));
        assertFalse(shown.contains(2L));
        assertFalse(shown.contains(500L));

        RecyclerView list = screen.findViewById(R.id.recycler_view_recommend);
        Article first = (Article) adapter.get(0);
        // Clicking the first row is expected to load that article into this same screen, so the
        // title on this screen is polled.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> first.getTitle().equals(((TextView) screen.findViewById(R.id.title_detail)).getText().toString()));
        assertEquals(first.getTitle(), ((TextView) screen.findViewById(R.id.title_detail)).getText().toString());
        // The body comes from the recommendation JSON itself and is shown as the first block.
        assertEquals("Body of " + first.getTitle(), ((TextView) detailBlocks(screen).getChildAt(0)).getText().toString());
    }

    @Test
    public void recommendationsComeFromTheCacheOrStayEmptyOnFailure() {
        // Prefills the cache under the recommendation key for category 3, so no response is
        // queued.
        ArticleContentCacher.add("recommend_category-3", recommendations(7, 3));
        ArticleScreen cached = open(article(7, "[]"));
        // Five entries go in (7, 1, 2, 3 and 500), and four are expected on screen.
        idleUntil(() -> recommended(cached).getItemCount() > 0);
        // too few would be left without the read ones, so they stay
        assertEquals(4, recommended(cached).getItemCount());
        // No request reached the server, so the cached page was used.
        assertEquals(0, server.getRequestCount());

        // Category 4 has no cache entry, so the request goes out and gets a 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        Article uncached = article(7, "[]");
        // Changing the category changes the cache key, so the entry stored for category 3 is not
        // hit.
        uncached.setCatId(4);
        ArticleScreen failed = open(uncached);
        idleUntil(() -> server.getRequestCount() > 0);
        settle();
        // A failed load with nothing cached leaves the list with no rows.
        assertEquals(0, recommended(failed).getItemCount());
    }

    @Test
    public void domainBarOpensTheDomainList() {
        server.enqueue(new MockResponse().setBody("[]"));
        ArticleScreen screen = open(article(7, "[]"));
        // Clicking the domain bar is expected to open ReadByDomainActivity for river.news and
        // finish this screen.
        screen.findViewById(R.id.layoutDomain).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReadByDomainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("river.news", started.getStringExtra(Define.IntentKey.SEND_KEY_DOMAIN));
        assertTrue(screen.isFinishing());
    }

    /** The fragment's block container, inside the activity's fragment container. */
    static ViewGroup detailBlocks(ArticleScreen screen) {
        // findViewById on the activity would return the outer container, since a view matches its
        // own id before its children; searching from the fragment's root finds the inner one.
        View fragmentRoot = ((ViewGroup) screen.findViewById(R.id.detail_container)).getChildAt(0);
        return fragmentRoot.findViewById(R.id.detail_container);
    }
}
