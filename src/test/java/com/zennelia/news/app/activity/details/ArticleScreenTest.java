package com.zennelia.news.app.activity.details;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.rbdomain.ReadByDomainActivity;
import com.zennelia.news.app.model.Article;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static com.zennelia.news.app.NewsTestSupport.block;
import static com.zennelia.news.app.NewsTestSupport.idleUntil;
import static com.zennelia.news.app.NewsTestSupport.useBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreenTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        useBackend(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static Article article(long id, String content) {
        return Article.builder().id(id).catId(3).title("Rivers rise after rain").domain("river.news")
                .url("https://river.news/a/" + id).dateTime(System.currentTimeMillis() / 1000 - 300)
                .content(content).build();
    }

    static ArticleScreen open(Article article) {
        ActivityController<ArticleScreen> controller = Robolectric.buildActivity(ArticleScreen.class,
                ReadByDomainActivity.articleIntent(RuntimeEnvironment.getApplication(), article));
        return controller.setup().get();
    }

    @Test
    public void showsArticleFromFeedExtras() {
        server.enqueue(new MockResponse().setBody("[]"));
        String content = "[" + block("CONTENT", "BOL", "Bold lead") + "," + block("CONTENT", "I", "In italics")
                + "," + block("CONTENT", "BQ", "A quote") + "," + block("CONTENT", "", " Plain text ")
                + "," + block("IMG", "", "http://img.test/1.jpg") + "," + block("IMG-DES", "", "The river")
                + "," + block("HTML", "p{}", "<p>embed</p>") + "]";

        ArticleScreen screen = open(article(7, content));
        idleUntil(() -> server.getRequestCount() > 0);

        assertEquals("Rivers rise after rain", ((TextView) screen.findViewById(R.id.title_detail)).getText().toString());
        assertEquals("river.news", ((TextView) screen.findViewById(R.id.domain)).getText().toString());
        assertEquals("river.news", ((TextView) screen.findViewById(R.id.source)).getText().toString());
        assertEquals("5 minutes ago", ((TextView) screen.findViewById(R.id.time_up)).getText().toString());
        ViewGroup blocks = detailBlocks(screen);
        String[] texts = {"Bold lead", "In italics", "A quote", "Plain text"};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ((TextView) blocks.getChildAt(i)).getText().toString());
        }
        assertTrue(blocks.getChildAt(4) instanceof ImageView);
        assertEquals("The river", ((TextView) blocks.getChildAt(5)).getText().toString());
        assertTrue(blocks.getChildAt(6) instanceof WebView);
        assertEquals(7, blocks.getChildCount());
    }

    /** The fragment's block container, inside the activity's fragment container. */
    static ViewGroup detailBlocks(ArticleScreen screen) {
        View fragmentRoot = ((ViewGroup) screen.findViewById(R.id.detail_container)).getChildAt(0);
        return fragmentRoot.findViewById(R.id.detail_container);
    }
}
