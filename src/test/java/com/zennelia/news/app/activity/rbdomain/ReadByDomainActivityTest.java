/*
 * Robolectric tests drive ReadByDomainActivity, which lists one domain's articles fetched from
 * MockWebServer and opens a tapped one in ArticleScreen. open passes only the domain extra. Each
 * test queues the server response first, then waits on the adapter count or the progress bar
 * before asserting, since the list fills in after the request returns.
 */
package com.zennelia.news.app.activity.rbdomain;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.NewsTestSupport.Backend;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.details.ArticleScreen;
import com.zennelia.news.app.utils.Define;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static com.zennelia.news.app.NewsTestSupport.articleJson;
import static com.zennelia.news.app.NewsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadByDomainActivityTest {
    @Rule
    public final Backend backend = new Backend();
    private final MockWebServer server = backend.server;

    private ReadByDomainActivity open(String domain) {
        return Robolectric.buildActivity(ReadByDomainActivity.class,
                new Intent().putExtra(Define.IntentKey.SEND_KEY_DOMAIN, domain)).setup().get();
    }

    @Test
    public void listsTheDomainsArticlesAndOpensOne() throws Exception {
        // Two articles, ids 11 and 12, both from river.news.
        server.enqueue(new MockResponse().setBody("[" + articleJson(11, 3, "river.news", "First")
                + "," + articleJson(12, 3, "river.news", "Second") + "]"));
        ReadByDomainActivity activity = open("river.news");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until both rows are in the adapter before reading the request or the views.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // The domain goes into the path as its String.hashCode, and page 1 is requested first.
        assertEquals("/domain-" + "river.news".hashCode() + "-page-1", server.takeRequest().getPath());
        assertEquals("river.news", ((TextView) activity.findViewById(R.id.domain)).getText().toString());
        // The progress bar is hidden once the list has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Second", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Clicking row 1 is expected to start ArticleScreen for article 12, with its id, title and
        // url as extras.
        row.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleScreen.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getLongExtra(Define.IntentKey.SEND_KEY_ID, 0));
        assertEquals("Second", started.getStringExtra(Define.IntentKey.SEND_KEY_TITLE));
        assertEquals("https://river.news/12", started.getStringExtra(Define.IntentKey.SEND_KEY_URL));
    }

    @Test
    public void failedLoadLeavesAnEmptyList() {
        // A 500 answer still hides the progress bar and leaves the list with no rows.
        server.enqueue(new MockResponse().setResponseCode(500));
        ReadByDomainActivity activity = open("gone.example");
        idleUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
