/*
 * Robolectric tests of the article screen's actions, run against a MockWebServer that the Backend
 * rule starts and stores as the base url. They cover opening in the browser, sharing, the settings
 * popup's font and save controls, the image gallery, image download with its permission, the
 * rating prompt and the order of back presses. Non-image requests answer an empty JSON array, and
 * .png paths get a small generated PNG, so images load without a real network. Screens are opened
 * through ArticleScreenTest's helpers, and idleUntil waits for work that finishes on other
 * threads.
 */
package com.zennelia.news.app.activity.details;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.squareup.picasso.PicassoProvider;
import com.zennelia.news.app.NewsTestSupport.Backend;
import com.zennelia.news.app.R;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.db.FavoritesArticleDao;
import com.zennelia.news.app.rate.RatingDialog;
import com.zennelia.news.app.rate.RatingUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.zennelia.news.app.NewsTestSupport.block;
import static com.zennelia.news.app.NewsTestSupport.idleUntil;
import static com.zennelia.news.app.activity.details.ArticleScreenTest.article;
import static com.zennelia.news.app.activity.details.ArticleScreenTest.detailBlocks;
import static com.zennelia.news.app.activity.details.ArticleScreenTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreenActionsTest {
    @Rule
    public final Backend backend = new Backend();
    /**
     * The same server the rule starts before each test and shuts down after it.
     */
    private final MockWebServer server = backend.server;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any list or page fetch gets an empty array, so only the article passed to the
                // screen is shown.
                if (!request.getPath().endsWith(".png")) {
                    return new MockResponse().setBody("[]");
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // An 8 by 8 bitmap compressed to real PNG bytes, so image loaders can decode the
                // answer.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
            }
        });
    }

    /**
     * Content JSON of image a, a text block, then image b. In the detail list the two images are
     * children 0 and 2, which the gallery shows as pages 0 and 1.
     */
    private String images() {
        return "[" + block("IMG", "", server.url("/a.png").toString()) + "," + block("CONTENT", "", "Between")
                + "," + block("IMG", "", server.url("/b.png").toString()) + "]";
    }

    private static PopUpSettingDialog openSettings(ArticleScreen screen) {
        screen.findViewById(R.id.setting_button).performClick();
        // The dialog is added by a fragment transaction that completes only when the main looper
        // runs, so the test waits for its tag to appear.
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment") != null);
        return (PopUpSettingDialog) screen.getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment");
    }

    private static float titleSize(ArticleScreen screen) {
        return ((TextView) screen.findViewById(R.id.title_detail)).getTextSize();
    }

    @Test
    public void readOnBrowserAndShareSendTheArticle() {
        ArticleScreen screen = open(article(7, "[]"));
        screen.findViewById(R.id.read_on_browser).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://river.news/a/7"), view.getData());

        openSettings(screen).getView().findViewById(R.id.share_article).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Rivers rise after rain", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://river.news/a/7", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsScaleTheFontAndSaveTheArticle() {
        ArticleScreen screen = open(article(8, "[]"));
        // Measured at fontScale 1, the default of a new AppConfig. Large and small are later
        // checked as 1.6 and 0.8 times this size.
        float normal = titleSize(screen);
        View popup = openSettings(screen).getView();
        TextView saveLabel = popup.findViewById(R.id.save_label);
        assertTrue(popup.findViewById(R.id.font_normal).isSelected());
        assertEquals("Save", saveLabel.getText().toString());
        // The label and the stored row change right after the click, with no waiting.
        popup.findViewById(R.id.save_article).performClick();
        assertEquals("Saved", saveLabel.getText().toString());
        assertTrue(FavoritesArticleDao.isFavorites(8));

        popup.findViewById(R.id.font_large).performClick();
        // Waits for the title to be redrawn before checking the stored scale and the new size.
        idleUntil(() -> titleSize(screen) != normal);
        assertEquals(2, AppConfigDao.load().getFontScale());
        assertEquals(normal * 1.6f, titleSize(screen), 0.01f);

        // A fresh popup reads the stored scale and saved state again, so it opens with large
        // selected and the label Saved.
        popup = openSettings(screen).getView();
        assertTrue(popup.findViewById(R.id.font_large).isSelected());
        assertEquals("Saved", ((TextView) popup.findViewById(R.id.save_label)).getText().toString());
        // A second save click on a saved article removes it.
        popup.findViewById(R.id.save_article).performClick();
        assertFalse(FavoritesArticleDao.isFavorites(8));
        popup.findViewById(R.id.font_small).performClick();
        idleUntil(() -> titleSize(screen) < normal);
        assertEquals(normal * 0.8f, titleSize(screen), 0.01f);
    }

    @Test
    public void tappedImageOpensTheGalleryThereAndBackReturns() {
        ArticleScreen screen = open(article(9, images()));
        View mainLayout = screen.findViewById(R.id.mainLayout);
        ViewPager2 pager = screen.findViewById(R.id.view_pager_gallery);
        // Tapping image b, child 2, hides the main layout and opens the two-page gallery on page
        // 1.
        detailBlocks(screen).getChildAt(2).performClick();
        assertEquals(View.GONE, mainLayout.getVisibility());
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        // While the gallery is open, back closes it instead of finishing the screen.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, mainLayout.getVisibility());
        assertFalse(screen.isFinishing());

        detailBlocks(screen).getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        screen.findViewById(R.id.btn_close).performClick();
        assertEquals(View.VISIBLE, mainLayout.getVisibility());

        // A url that is not among the article's images leaves the gallery closed.
        screen.showGallery("https://elsewhere.example/c.png");
        assertEquals(View.VISIBLE, mainLayout.getVisibility());
    }

    @Test
    public void downloadAsksForPermissionThenSavesTheShownImage() {
        // Registers Picasso's content provider so Picasso has an application context under
        // Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zennelia.news.app.com.squareup.picasso");
        ArticleScreen screen = open(article(10, images()));
        View progress = screen.findViewById(R.id.progress_download);
        detailBlocks(screen).getChildAt(2).performClick();
        screen.findViewById(R.id.btn_download).performClick();
        // The permission request uses code 1. A denial for that code leaves the download progress
        // hidden.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, progress.getVisibility());

        // Once the permission is granted, the download starts on the click without a new request,
        // and progress shows until the toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btn_download).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        System.gc();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Image saved to Pictures", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(server.getRequestCount() >= 2);
    }

    @Test
    public void ratingIsOfferedFromTheFifthOpenUntilAnswered() {
        // Opening the screen counts as the first opening, so the loop's three inits bring the
        // count to 4, still below the threshold of 5.
        ArticleScreen screen = open(article(11, "[]"));
        for (int opens = 2; opens <= 4; opens++) {
            assertFalse(RatingUtils.init(screen).matchRule());
        }
        // The fifth opening meets the rule.
        RatingDialog ratingDialog = RatingUtils.init(screen);
        assertTrue(ratingDialog.matchRule());
        ratingDialog.show();
        // Pressing rate starts the store intent and, through the dismiss listener, marks the
        // prompt answered. After that neither this dialog nor a new opening matches the rule.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("market://details?id=com.zennelia.news.app"), shadowOf(screen).getNextStartedActivity().getData());
        assertFalse(ratingDialog.matchRule());
        assertFalse(RatingUtils.init(screen).matchRule());
    }

    @Test
    public void backRatesThenCountsAdsThenLeaves() {
        // With adsIdFullMax 0, an interstitial id set, and the stored openings at 4, the screen's
        // own opening is the fifth, so the first back press offers the rating.
        backend.appConfig.setAdsIdFullMax(0);
        backend.appConfig.setAdsIdFullScreen("interstitial-1");
        AppConfigDao.save(backend.appConfig);
        RuntimeEnvironment.getApplication().getSharedPreferences("rating", 0).edit().putInt("opens", 4).commit();
        ArticleScreen screen = open(article(12, "[]"));

        // Each back press does one step: first the rating prompt, then the full-screen ad step,
        // and only the third finishes the screen.
        screen.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        // Declining still counts as answered, through the dismiss listener, so the next back press
        // moves on to the ads.
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !rating.isShowing());
        assertFalse(screen.isFinishing());

        assertTrue(screen.showAds());
        screen.onBackPressed();
        // Waits until showAds turns false after the ad step, and the screen is still open.
        idleUntil(() -> !screen.showAds());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
