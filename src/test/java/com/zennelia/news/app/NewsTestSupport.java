package com.zennelia.news.app;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.utils.ArticleContentCacher;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import okhttp3.mockwebserver.MockWebServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: no cached pages or read articles, a stored config pointing the app
 * at a MockWebServer, backend answers, and a wait for loads that finish on other threads.
 */
public final class NewsTestSupport {

    private NewsTestSupport() {
    }

    /**
     * A MockWebServer that the app's stored config points at, for the length of one test.
     */
    public static class Backend extends ExternalResource {
        public final MockWebServer server = new MockWebServer();
        public AppConfig appConfig;

        @Override
        protected void before() throws Throwable {
            // Started first, since the stored config needs its url.
            server.start();
            appConfig = useBackend(server);
        }

        @Override
        protected void after() {
            try {
                server.shutdown();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static AppConfig useBackend(MockWebServer server) throws ReflectiveOperationException {
        // The page cache is emptied through its field name by reflection; renaming that field
        // breaks this setup for every test.
        Field pages = ArticleContentCacher.class.getDeclaredField("articleContentHashMap");
        pages.setAccessible(true);
        ((Map<?, ?>) pages.get(null)).clear();
        ArticleContentCacher.getArticleReadSet().clear();
        Context context = RuntimeEnvironment.getApplication();
        // Realm must be initialised before AppConfigDao.save opens it.
        Realm.init(context);
        AppConfig appConfig = new AppConfig();
        // The url ends in a slash, which Retrofit requires of a base url.
        appConfig.setBaseUrl(server.url("/").toString());
        AppConfigDao.save(appConfig);
        return appConfig;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // Ten-second ceiling; on timeout this returns without failing and leaves the test's
        // assertions to fail.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Moves the main looper clock on by 50 ms so posted and delayed work runs; the sleep
            // gives the network and image threads time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last idle runs whatever the final change posted.
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper for a second, for what may still arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The condition is time alone, so this always runs about a second.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** An article as the backend sends it. */
    public static String articleJson(long id, int catId, String domain, String title) {
        // tmU is set two hours before now, so the article shows as 2 hours ago.
        return "{\"id\":" + id + ",\"ctgId\":" + catId + ",\"src\":\"" + domain + "\",\"tte\":\"" + title
                + "\",\"url\":\"https://" + domain + "/" + id + "\",\"tmU\":" + (System.currentTimeMillis() / 1000 - 7200)
                + ",\"ctn\":[" + block("CONTENT", "", "Body of " + title) + "]}";
    }

    /** A content block of an article's content JSON. */
    public static String block(String type, String style, String content) {
        // Values go in unescaped, so they must contain no quote or backslash.
        return "{\"type\":\"" + type + "\",\"style\":\"" + style + "\",\"content\":\"" + content + "\"}";
    }
}
