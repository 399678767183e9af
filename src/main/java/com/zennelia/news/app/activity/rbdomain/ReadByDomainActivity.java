/*
 * Shows the articles of the domain named in the launching intent, as one list fetched from the
 * backend once, in onCreate. The Retrofit call runs asynchronously. Its callback hides the
 * progress bar and hands the parsed articles, content included, to the adapter, which gets this
 * activity as its OnItemClickListener. articleIntent is the one place that packs an Article into
 * the extras ArticleScreen is opened with.
 */
package com.zennelia.news.app.activity.rbdomain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.BaseNewsActivity;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.details.ArticleScreen;
import com.zennelia.news.app.adapter.RecArticleAdapter;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.http.GeneralConfigInterface;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

import io.realm.Realm;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lists the articles of one domain; tapping one opens it in ArticleScreen.
 */
public class ReadByDomainActivity extends BaseNewsActivity implements OnItemClickListener {
    private RecArticleAdapter articleAdapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_by_domain);
        // Realm is initialised before loadDomain reads the stored config through AppConfigDao.
        Realm.init(getApplicationContext());
        // The domain is used both as the header text and as the key of the page to fetch.
        String domain = getIntent().getStringExtra(Define.IntentKey.SEND_KEY_DOMAIN);
        ((TextView) findViewById(R.id.domain)).setText(domain);
        findViewById(R.id.button_press_back).setOnClickListener(view -> onBackPressed());
        progressBar = findViewById(R.id.progressBar);

        // This activity is passed in as the listener for row taps.
        articleAdapter = new RecArticleAdapter(this, false, null);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(articleAdapter);
        loadDomain(domain);
    }

    private void loadDomain(String domain) {
        // A new Retrofit is built on each load from the base url stored in AppConfig, so a changed
        // base url takes effect the next time this screen opens.
        Retrofit retrofit = new Retrofit.Builder()
                .client(NewsHelper.createOkHttpClient())
                .baseUrl(AppConfigDao.load().getBaseUrl())
                .build();
        // A domain's id is its hashCode, as BlackListDomain keys domains.
        String url = NewsHelper.formatGroupDomainPage(domain.hashCode(), 1);
        // The interface takes the whole relative path as its url, so this one method fetches the
        // domain page. The call is enqueued and answers through the callback.
        retrofit.create(GeneralConfigInterface.class).getAppConfig(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both callbacks hide the spinner, so it goes away however the request ends.
                progressBar.setVisibility(View.GONE);
                // An unsuccessful status or an empty body leaves the list empty, with no message
                // shown.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // Parsed with content, so each Article carries its blocks and word count
                        // into articleIntent when tapped. Reading the body as text can throw
                        // IOException, which is only logged.
                        articleAdapter.updateArticles(Article.fromJsonValue(response.body().string(), true));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    /**
     * The intent that opens an article in ArticleScreen, with the article in its extras.
     */
    public static Intent articleIntent(Context context, Article article) {
        // Each field goes into its own extra under a Define.IntentKey key, rather than the
        // Parcelable Article being passed whole.
        Intent intent = new Intent(context, ArticleScreen.class);
        intent.putExtra(Define.IntentKey.SEND_KEY_URL, article.getUrl());
        intent.putExtra(Define.IntentKey.SEND_KEY_CAT_ID, article.getCatId());
        intent.putExtra(Define.IntentKey.SEND_KEY_ID, article.getId());
        intent.putExtra(Define.IntentKey.SEND_KEY_THUMBNAIL, article.getThumbnail());
        intent.putExtra(Define.IntentKey.SEND_KEY_TITLE, article.getTitle());
        intent.putExtra(Define.IntentKey.SEND_KEY_DOMAIN, article.getDomain());
        intent.putExtra(Define.IntentKey.SEND_KEY_PUBLIC_TIME, article.getDateTime());
        intent.putExtra(Define.IntentKey.SEND_KEY_CONTENT, article.getContent());
        return intent;
    }

    @Override
    public void click(Article article) {
        startActivity(articleIntent(this, article));
    }

    /**
     * Rows in this list offer no remove, report or domain action, so these three callbacks do
     * nothing.
     */
    @Override
    public void removeFavorites(Article article) {
    }

    @Override
    public void report(Article article) {
    }

    @Override
    public void onDomainClick(Article article) {
    }
}
