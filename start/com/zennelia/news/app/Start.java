package com.zennelia.news.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.zennelia.news.app.activity.details.ArticleScreen;
import com.zennelia.news.app.activity.details.DetailVideoActivity;
import com.zennelia.news.app.activity.rbdomain.ReadByDomainActivity;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.backend.NewsBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the news backend stand-in (stubs/) serving an
 * articles file, opens one screen, lets the main looper run while its loads finish, then prints
 * the texts its window shows and writes a PNG of it. Kept out of the test run; see the README.
 * <p>
 * System properties: articles (the file), screen (article, notification, video or domain), id
 * (the article for article, notification and video), position (video), domain (domain), png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        File articlesFile = new File(System.getProperty("articles", "start/articles.json"));
        NewsBackend backend = new NewsBackend(articlesFile);
        String baseUrl = backend.start();
        Realm.init(RuntimeEnvironment.getApplication());
        AppConfig appConfig = AppConfigDao.load();
        appConfig.setBaseUrl(baseUrl);
        AppConfigDao.save(appConfig);
        // Sets up Picasso's provider so that Picasso has an application context when the screen
        // loads images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zennelia.news.app.com.squareup.picasso");

        String screen = System.getProperty("screen", "article");
        // The id is empty by default, so the article and video screens fail in find unless an id
        // is given.
        String id = System.getProperty("id", "");
        Intent intent;
        Class<? extends Activity> activity;
        switch (screen) {
            case "notification":
                activity = ArticleScreen.class;
                intent = new Intent().putExtra(Define.NotificationKey.CONFIG_NOTI_NEWS_ID, id);
                break;
            case "video":
                activity = DetailVideoActivity.class;
                intent = ReadByDomainActivity.articleIntent(RuntimeEnvironment.getApplication(), find(articlesFile, id))
                        .putExtra(Define.IntentKey.SEND_KEY_POSITION, Integer.parseInt(System.getProperty("position", "0")));
                break;
            case "domain":
                activity = ReadByDomainActivity.class;
                // The domain extra is null if the domain property is not set.
                intent = new Intent().putExtra(Define.IntentKey.SEND_KEY_DOMAIN, System.getProperty("domain"));
                break;
            default:
                activity = ArticleScreen.class;
                intent = ReadByDomainActivity.articleIntent(RuntimeEnvironment.getApplication(), find(articlesFile, id));
        }
        // setClass replaces any component that articleIntent set, so the activity chosen above is
        // the one that opens.
        intent.setClass(RuntimeEnvironment.getApplication(), activity);
        System.out.println("== backend " + baseUrl + " serving " + articlesFile);
        System.out.println("== " + activity.getSimpleName());

        // setup() takes the activity through create, start and resume, and makes it visible.
        Activity shown = Robolectric.buildActivity(activity, intent).setup().get();
        // Forty steps of 100 ms advance the paused main looper by four seconds of fake time, and
        // each real 50 ms sleep gives background threads, such as the backend, time to answer.
        for (int step = 0; step < 40; step++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View window = shown.getWindow().getDecorView();
        printTexts(window);
        writePng(window, new File(System.getProperty("png", "target/start.png")));
        backend.stop();
    }

    /**
     * Parses the whole articles file that the backend serves and matches ids as text; if no
     * article matches, it throws.
     */
    private static Article find(File articlesFile, String id) throws Exception {
        String json = new String(Files.readAllBytes(articlesFile.toPath()), StandardCharsets.UTF_8);
        for (Article article : Article.fromJsonValue(json, true)) {
            if (String.valueOf(article.getId()).equals(id)) {
                return article;
            }
        }
        throw new IllegalArgumentException("No article " + id + " in " + articlesFile);
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView; a view that is not
     * VISIBLE is skipped together with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePng(View window, File png) throws Exception {
        // The bitmap takes the decor view's laid-out size, and a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window drawn to " + png);
    }
}
