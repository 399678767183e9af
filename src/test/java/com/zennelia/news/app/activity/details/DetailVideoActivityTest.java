/*
 * Robolectric tests drive DetailVideoActivity through a page of three category-100 videos served
 * by MockWebServer. They check the playback controls, seeking, swiping to the next video,
 * wrap-around, the interstitial step, and share and redirect. setUp resets the static
 * watched-video counter and queues the page before each test. open waits until that page appears
 * in ArticleContentCacher, so later steps see the full list. Time moves only when run advances the
 * main looper, so playback positions are read after fixed delays, and swipeUp fakes an upward drag
 * to move to the next video.
 */
package com.zennelia.news.app.activity.details;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennelia.news.app.NewsTestSupport.Backend;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.rbdomain.ReadByDomainActivity;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static com.zennelia.news.app.NewsTestSupport.block;
import static com.zennelia.news.app.NewsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailVideoActivityTest {
    private static final String[] TITLES = {"Drone view", "Mayor interview", "Sandbags"};
    @Rule
    public final Backend backend = new Backend();
    private final MockWebServer server = backend.server;

    /**
     * numVideoWatched is static, so it is set by reflection with a null target; being static, it
     * outlives one activity and is reset before each test.
     */
    private static void watched(int count) throws ReflectiveOperationException {
        Field watched = DetailVideoActivity.class.getDeclaredField("numVideoWatched");
        watched.setAccessible(true);
        watched.setInt(null, count);
    }

    @Before
    public void setUp() throws Exception {
        watched(0);
        StringBuilder page = new StringBuilder("[");
        for (int i = 0; i < TITLES.length; i++) {
            // Ids 201 to 203 with matching urls, each holding a single VIDEO block, in TITLES
            // order.
            page.append(i == 0 ? "" : ",").append("{\"id\":").append(201 + i).append(",\"ctgId\":100,\"src\":\"river.tv\",\"tte\":\"")
                    .append(TITLES[i]).append("\",\"url\":\"https://river.tv/").append(201 + i).append("\",\"ctn\":[")
                    .append(block("VIDEO", "", "https://video.example/" + (201 + i) + ".mp4")).append("]}");
        }
        // One queued response, answering the first request, which the first test shows to be
        // /content-100-page-1.
        server.enqueue(new MockResponse().setBody(page.append("]").toString()));
    }

    private static Intent intent(int index) {
        // Rebuilds the video at the given index as an Article with the same id, url and block as
        // the served page.
        Article video = Article.builder().id(201 + index).catId(100).title(TITLES[index]).domain("river.tv")
                .url("https://river.tv/" + (201 + index))
                .content("[" + block("VIDEO", "", "https://video.example/" + (201 + index) + ".mp4") + "]").build();
        // Reuses the article intent, retargets it at DetailVideoActivity and adds the index as the
        // position extra.
        return ReadByDomainActivity.articleIntent(RuntimeEnvironment.getApplication(), video)
                .setClass(RuntimeEnvironment.getApplication(), DetailVideoActivity.class)
                .putExtra(Define.IntentKey.SEND_KEY_POSITION, index);
    }

    private DetailVideoActivity open(int index) {
        DetailVideoActivity activity = Robolectric.buildActivity(DetailVideoActivity.class, intent(index)).setup().get();
        // The page is cached under its request path without the leading slash, so its presence
        // there marks the load as done.
        idleUntil(() -> ArticleContentCacher.load("content-100-page-1") != null);
        return activity;
    }

    private static String text(DetailVideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void run(long millis) {
        // Moves the paused main looper's clock forward, running every message due within that
        // span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void swipeUp(DetailVideoActivity activity) {
        long start = SystemClock.uptimeMillis();
        // Three events 10 ms apart at x 100, from y 400 to y 200: a 200-pixel upward drag that
        // ends in ACTION_UP.
        float[] ys = {400, 300, 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void playsControlsAndAdvancesThroughTheVideos() throws Exception {
        DetailVideoActivity activity = open(0);
        assertEquals("/content-100-page-1", server.takeRequest().getPath());
        assertEquals("Drone view", text(activity, R.id.title_detail));
        assertEquals("river.tv", text(activity, R.id.channel));
        // After 600 ms the duration reads 00:30 and the loading bar is gone.
        run(600);
        assertEquals("00:30", text(activity, R.id.video_duration));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_bar).getVisibility());
        run(2000);
        // Two more seconds of play moves the position to 00:02.
        assertEquals("00:02", text(activity, R.id.video_position));

        activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.findViewById(R.id.video_pause).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_play).getVisibility());
        // While paused, three seconds pass without the position moving.
        run(3000);
        assertEquals("00:02", text(activity, R.id.video_position));
        activity.findViewById(R.id.video_play).performClick();

        SeekBar seekBar = activity.findViewById(R.id.video_seekbar);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(seekBar);
        // Start and stop tracking wrap the progress change as a user drag would; 150 of a 300 max
        // lands at 00:15, half of the 00:30 duration.
        seekBar.setProgress(150);
        seeking.onStopTrackingTouch(seekBar);
        run(600);
        assertEquals("00:15", text(activity, R.id.video_position));

        swipeUp(activity);
        assertEquals("Mayor interview", text(activity, R.id.title_detail));
        // 31 seconds runs past the 30-second end, so playback moves on by itself to the third
        // video.
        run(31_000);
        assertEquals("Sandbags", text(activity, R.id.title_detail));
        // a fourth video takes the interstitial path: with no ad id there is no interstitial, so
        // the content comes back with the next video
        swipeUp(activity);
        run(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
        // The video after Sandbags is expected to be Mayor interview, not the first one.
        assertEquals("Mayor interview", text(activity, R.id.title_detail));
    }

    @Test
    public void anInterstitialThatFailsToLoadGoesOnToTheNextVideo() throws Exception {
        // With a full-screen ad id saved, the interstitial step has an id to try.
        backend.appConfig.setAdsIdFullScreen("full-1");
        AppConfigDao.save(backend.appConfig);
        DetailVideoActivity activity = open(0);
        // Set after open so that the next swipe makes the fourth watched video.
        watched(3);
        swipeUp(activity);
        run(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
        assertEquals("Mayor interview", text(activity, R.id.title_detail));
    }

    @Test
    public void aVideoEndingBeforeAnyRecommendationPlaysAgain() {
        // Every request, including the page load, gets a 500, so no list of videos arrives.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500);
            }
        });
        DetailVideoActivity activity = Robolectric.buildActivity(DetailVideoActivity.class, intent(0)).setup().get();
        idleUntil(() -> server.getRequestCount() > 0);
        // 31 seconds runs past the end; with no next video the same one starts again, so the title
        // stays and the duration reads 00:30 again after another 600 ms.
        run(31_000);
        run(600);
        assertEquals("Drone view", text(activity, R.id.title_detail));
        assertEquals("00:30", text(activity, R.id.video_duration));
    }

    @Test
    public void seekingToTheEndOfTheLastVideoWrapsToTheFirst() {
        // Index 2 is the last of the three videos.
        DetailVideoActivity activity = open(2);
        run(600);
        SeekBar seekBar = activity.findViewById(R.id.video_seekbar);
        // The bar's max is 300 for the 00:30 clip.
        assertEquals(300, seekBar.getMax());
        // Seeking to the max and releasing ends the last video, which wraps around to the first.
        seekBar.setProgress(seekBar.getMax());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        run(600);
        assertEquals("Drone view", text(activity, R.id.title_detail));
        swipeUp(activity);
        // From the first video, a swipe goes to the second.
        assertEquals("Mayor interview", text(activity, R.id.title_detail));
    }

    @Test
    public void shareAndRedirectSendTheVideoUrl() {
        DetailVideoActivity activity = open(1);
        activity.findViewById(R.id.button_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Mayor interview", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share intent carries the title as subject and the article url as text, not the video
        // file's url.
        assertEquals("https://river.tv/202", send.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.button_redirect).performClick();
        // The redirect button opens the same article url.
        assertEquals(Uri.parse("https://river.tv/202"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
