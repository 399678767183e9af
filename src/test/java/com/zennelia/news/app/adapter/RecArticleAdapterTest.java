/*
 * Unit tests for RecArticleAdapter and its row holders, run under Robolectric for views and
 * resources. A recording OnItemClickListener turns each callback into a string in events, so a
 * test can check both which callback fired and for which article, in order. articles builds plain
 * Article rows, and ids reads the adapter's list back with -1 for any entry that is not an
 * Article. rowWith builds a bare row holding the view ids the holders look up, so holders can be
 * tested without inflating a layout.
 */
package com.zennelia.news.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.adapter.holder.BasicViewHolder;
import com.zennelia.news.app.adapter.holder.SmallAdsNativeViewHolder;
import com.zennelia.news.app.model.AdsItem;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.zennelia.news.app.NewsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecArticleAdapterTest {
    /**
     * Each callback appends its name and the article id, in call order.
     */
    private final List<String> events = new ArrayList<>();
    private final OnItemClickListener listener = new OnItemClickListener() {
        public void click(Article article) {
            events.add("click " + article.getId());
        }

        public void removeFavorites(Article article) {
            events.add("remove " + article.getId());
        }

        public void report(Article article) {
            events.add("report " + article.getId());
        }

        public void onDomainClick(Article article) {
            events.add("domain " + article.getId());
        }
    };

    private static List<Article> articles(long... ids) {
        List<Article> list = new ArrayList<>();
        for (long id : ids) {
            list.add(Article.builder().id(id).title("Title " + id).domain("d" + id + ".com").build());
        }
        return list;
    }

    private static List<Long> ids(RecArticleAdapter adapter) {
        List<Long> ids = new ArrayList<>();
        // Walks the adapter's articles list directly, so loading and ad entries are counted too.
        for (int i = 0; i < adapter.articles.size(); i++) {
            ids.add(adapter.get(i) instanceof Article ? ((Article) adapter.get(i)).getId() : -1L);
        }
        return ids;
    }

    @Test
    public void updateArticlesKeepsFirstCopyAndDropsNonArticles() {
        RecArticleAdapter adapter = new RecArticleAdapter(listener, true, "native-x");
        // The duplicate 1 in the same batch is dropped.
        adapter.updateArticles(articles(1, 2, 1));
        // A loading entry appended before the next batch is expected to be gone after it.
        adapter.addOnLoading();
        // 2 is already present, so only 3 and 4 are added after 1 and 2.
        adapter.updateArticles(articles(3, 2, 4));
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(adapter));
    }

    @Test
    public void readArticlesLeaveOnlyWhenEnoughRemain() {
        RecArticleAdapter adapter = new RecArticleAdapter(listener, true, null);
        adapter.updateArticles(articles(1, 2, 3, 4, 5, 6, 7));
        // Seven rows minus two read ones would leave five, which is too few, so nothing is
        // removed.
        adapter.removeReadArticle(new HashSet<>(Arrays.asList(2L, 3L)));
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L), ids(adapter));
        // Seven minus one read row leaves six, which is enough, so 2 is taken out.
        adapter.removeReadArticle(new HashSet<>(Arrays.asList(2L)));
        assertEquals(Arrays.asList(1L, 3L, 4L, 5L, 6L, 7L), ids(adapter));
    }

    @Test
    public void adSlotGoesFifthOnlyWithAnAdIdAndEnoughRows() {
        RecArticleAdapter withoutId = new RecArticleAdapter(listener, true, null);
        withoutId.updateArticles(articles(1, 2, 3, 4, 5));
        // A null ad id means no ad slot, even with five rows.
        withoutId.updateAds();
        assertEquals(5, withoutId.getItemCount());

        RecArticleAdapter short4 = new RecArticleAdapter(listener, true, "native-x");
        short4.updateArticles(articles(1, 2, 3, 4));
        // Four rows are too few for a slot at index 4.
        short4.updateAds();
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(short4));

        RecArticleAdapter adapter = new RecArticleAdapter(listener, true, "native-x");
        adapter.updateArticles(articles(1, 2, 3, 4, 5));
        adapter.updateAds();
        // With an ad id and five rows, the ad lands at index 4 and article 5 moves to index 5.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, -1L, 5L), ids(adapter));
        assertTrue(adapter.get(4) instanceof AdsItem);
        assertEquals(Define.Display.SMALL_ADS_NATIVE_DISPLAY, adapter.getItemViewType(4));
    }

    @Test
    public void rowsAreCappedAtTwelveAndReadRowsAreDimmed() {
        RecArticleAdapter adapter = new RecArticleAdapter(listener, true, null);
        // Fourteen articles are cut to twelve rows.
        adapter.updateArticles(articles(8001, 8002, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14));
        assertEquals(12, adapter.getItemCount());
        // Marked read after the update, yet row 1's view type still changes, so the read state is
        // checked when the type is asked for, not when the list is set.
        ArticleContentCacher.addArticle(8002);
        assertEquals(Define.Display.VIEW_SMALL_IMG, adapter.getItemViewType(0));
        assertEquals(Define.Display.VIEW_SMALL_IMG_DISABLE_TEXT, adapter.getItemViewType(1));
    }

    @Test
    public void rowsBindAndRouteTheirClicks() {
        Context context = RuntimeEnvironment.getApplication();
        RecArticleAdapter adapter = new RecArticleAdapter(listener, true, "native-x");
        // With the ad at index 4, index 1 is still article 22.
        adapter.updateArticles(articles(21, 22, 23, 24, 25));
        adapter.updateAds();
        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        assertEquals("Title 22", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        // A row click and then a domain click both report article 22, in that order.
        row.itemView.performClick();
        row.itemView.findViewById(R.id.domain).performClick();
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(4)) instanceof SmallAdsNativeViewHolder);

        // The favorites row gets remove_favorites and btnClose; on it, btnClose is routed to
        // click, as events shows.
        View favoriteRow = rowWith(context, R.id.remove_favorites, R.id.btnClose);
        BasicViewHolder favorite = new BasicViewHolder.FavoritesViewHolder(favoriteRow, context, listener);
        favorite.updateContent(articles(31).get(0), 0, true);
        favoriteRow.findViewById(R.id.remove_favorites).performClick();
        favoriteRow.findViewById(R.id.btnClose).performClick();
        // On a plain holder, btnClose goes to report instead.
        View reportRow = rowWith(context, R.id.btnClose);
        BasicViewHolder basic = new BasicViewHolder(reportRow, context, listener);
        basic.updateContent(articles(32).get(0), 0, false);
        reportRow.findViewById(R.id.btnClose).performClick();
        assertEquals(Arrays.asList("click 22", "domain 22", "remove 31", "click 31", "report 32"), events);
        // A favorites row bound with true draws its title in colorTextLevel_02.
        assertEquals(context.getColor(R.color.colorTextLevel_02),
                ((TextView) favoriteRow.findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void aRowReboundToAnArticleWithoutThumbnailDropsTheOldImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An 8 by 8 PNG in a temp file gives the holder a local thumbnail path to load.
        File image = File.createTempFile("thumb", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View row = rowWith(context);
        BasicViewHolder holder = new BasicViewHolder.SmallImageViewHolder(row, context, listener);
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        holder.updateContent(Article.builder().id(41).title("With image").thumbnail(image.getPath()).build(), 0, false);
        // The drawable right after binding is the placeholder; the loaded image replaces it later.
        Drawable placeholder = thumbnail.getDrawable();
        idleUntil(() -> thumbnail.getDrawable() != placeholder);
        Drawable loaded = thumbnail.getDrawable();
        // Article 42 has no thumbnail, and rebinding is expected not to leave article 41's image
        // in the view.
        holder.updateContent(articles(42).get(0), 0, false);
        assertNotSame(loaded, thumbnail.getDrawable());
    }

    /** A row with the views every holder finds, plus the extra ones given. */
    private static View rowWith(Context context, int... extraIds) {
        // Adds title, time and domain TextViews and a thumbnail ImageView, then one ImageView per
        // extra id, all as direct children.
        LinearLayout row = new LinearLayout(context);
        int[] textIds = {R.id.title, R.id.time, R.id.domain};
        for (int id : textIds) {
            TextView text = new TextView(context);
            text.setId(id);
            row.addView(text);
        }
        ImageView thumbnail = new ImageView(context);
        thumbnail.setId(R.id.thumbnail);
        row.addView(thumbnail);
        for (int id : extraIds) {
            ImageView button = new ImageView(context);
            button.setId(id);
            row.addView(button);
        }
        return row;
    }
}
