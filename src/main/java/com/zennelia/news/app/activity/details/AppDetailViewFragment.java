/*
 * Shows one article's detail screen. onCreateView reads the Article from the fragment arguments,
 * binds the views and loads the stored AppConfig for font scale and ad ids. It also sets up a
 * recommendation list that does not scroll on its own. Each onResume clears and rebuilds the
 * header and the body; the body is a JSON array of typed blocks that setContent turns into HTML,
 * video, image and text views, with an optional in-stream ad before the first block. WebViews made
 * for HTML and video blocks are tracked in webViewManager so onPause can pause them and the next
 * rebuild can destroy them. After the rebuild, a posted runnable loads recommendations from a
 * cache or over Retrofit and feeds them to the adapter.
 */
package com.zennelia.news.app.activity.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.BaseNewsFragment;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.adapter.RecArticleAdapter;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.http.GeneralConfigInterface;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.DateRemain;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.zennelia.news.app.view.ClassicalTextView;
import com.zennelia.news.app.view.HtmlView;
import com.zennelia.news.app.view.Image;
import com.zennelia.news.app.view.Text;
import com.zennelia.news.app.view.Video;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The host activity must implement OnItemClickListener, as onAttach enforces, and that listener is
 * handed to the recommendation adapter when the view is created.
 */
public class AppDetailViewFragment extends BaseNewsFragment {


    /**
     * Values of a block's type field. setContent switches on these, and a block with any other
     * type adds nothing to the page.
     */
    public static final String F_HTML = "HTML";
    public static final String F_CONTENT = "CONTENT";
    public static final String F_IMG = "IMG";
    public static final String F_IMG_DES = "IMG-DES";
    public static final String F_VIDEO = "VIDEO";
    public static final String F_VIDEO_DES = "VIDEO-DES";
    /**
     * Keys read from each block object: type selects the renderer, content holds the text, markup
     * or URL, and style picks a text layout or is passed to HtmlView.
     */
    public static final String F_TYPE = "type";
    public static final String F_STYLE = "style";
    public static final String F_SUB_CONTENT = "content";
    /**
     * Style values for CONTENT blocks, mapped to bold, italic and block-quote layouts.
     */
    public static final String F_STYLE_B = "BOL";
    public static final String F_STYLE_I = "I";
    public static final String F_STYLE_BQ = "BQ";
    /**
     * onResume posts the recommendation load through this Handler, so the load runs from the
     * message queue after the current resume call returns.
     */
    protected Handler mRecLoader = new Handler();
    private Article currentArticle;
    private ClassicalTextView title, source, timeUp, description;
    private LinearLayout detailContainer, adsContainer;
    private OnItemClickListener onListRecommendInteractionListener;
    private RecArticleAdapter articleAdapter;
    private RecyclerView recRecyclerView;
    private AppConfig appConfig;
    /**
     * Font scale from AppConfig, 0, 1 or 2, which getScaleTextSize turns into a text multiplier.
     */
    private int scaleType = 1;
    /**
     * Category of the current article, used to build the recommendation page URL.
     */
    private int catId = 0;
    private TextView readOnBrowser;
    private List<Article> articles = new ArrayList<>();

    public AppDetailViewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments carrying the Article under this key, since
        // every later step reads currentArticle.
        currentArticle = getArguments().getParcelable(Define.IntentKey.SEND_KEY_ARTICLE_PLACES);
        final View rootView = inflater.inflate(R.layout.fragment_detail_news, container, false);
        title = rootView.findViewById(R.id.title_detail);
        source = rootView.findViewById(R.id.source);
        timeUp = rootView.findViewById(R.id.time_up);
        detailContainer = rootView.findViewById(R.id.detail_container);
        adsContainer = rootView.findViewById(R.id.ads_container);
        description = rootView.findViewById(R.id.description);
        // The stored config supplies the font scale now, and the ad ids and the recommendation
        // base URL later.
        appConfig = AppConfigDao.load();
        scaleType = appConfig.getFontScale();
        // onAttach runs before onCreateView, so the listener passed here is already the host
        // activity.
        articleAdapter = new RecArticleAdapter(onListRecommendInteractionListener, true, null);
        recRecyclerView = rootView.findViewById(R.id.recycler_view_recommend);
        // The layout manager refuses to scroll in either direction, and nested scrolling is turned
        // off below, so the list never scrolls by itself.
        recRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false; // disable vertical scroll
            }

            @Override
            public boolean canScrollHorizontally() {
                return false; // disable horizontal scroll
            }
        });
        recRecyclerView.setNestedScrollingEnabled(false);
        recRecyclerView.setHasFixedSize(true);
        // Stable ids let RecyclerView keep item views matched across notifyDataSetChanged, which
        // requires the adapter to return a consistent id for each item.
        articleAdapter.setHasStableIds(true);
        recRecyclerView.setAdapter(articleAdapter);

        this.readOnBrowser = rootView.findViewById(R.id.read_on_browser);

        // Opens the article URL in whatever app handles ACTION_VIEW for it.
        readOnBrowser.setOnClickListener(view -> {
            String url = currentArticle.getUrl();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });


        catId = currentArticle.getCatId();

        // A NullPointerException from the config or the ad setup only skips the detail ad, and the
        // view is still returned.
        try {
            if (NewsHelper.isValidAdsId(appConfig.getAdsIdDetail())) {
                initDetailAds(appConfig.getAdsIdDetail());
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // For each tracked WebView, onPause is called directly and then again through a reflective
        // lookup. An exception for one view is logged and the loop moves on to the next.
        for (WebView v : webViewManager) {
            try {
                v.onPause();
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(v, (Object[]) null);
                Log.i("WEBVIEW", "Stop web view element ");
            } catch (ClassNotFoundException e) {
                Log.e("WEBVIEW", e.getMessage());
            } catch (NoSuchMethodException e) {
                Log.e("WEBVIEW", e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e("WEBVIEW", e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e("WEBVIEW", e.getMessage());
            } catch (Exception e) {
                Log.e("WEBVIEW", e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        // Content is rebuilt on every resume: the container is cleared first so returning to the
        // fragment does not append the article body a second time. The removed WebViews are
        // destroyed and no longer tracked.
        detailContainer.removeAllViews();
        for (WebView v : webViewManager) {
            v.destroy();
        }
        webViewManager.clear();
        // scaleType is only set in onCreateView, so a changed font scale in AppConfig is picked up
        // only when the view is created again.
        float textSize = getScaleTextSize();
        readOnBrowser.setText(currentArticle.getUrl());
        title.setText(currentArticle.getTitle());
        title.scaleTextSize(textSize);
        source.setText(currentArticle.getDomain());
        source.scaleTextSize(textSize);
        // The article date is converted by DateRemain and formatted with the fragment's context.
        DateRemain dr = DateRemain.convert(currentArticle.getDateTime());
        timeUp.setText(dr.format(getContext()));
        timeUp.scaleTextSize(textSize);
        // Without a description the view keeps its layout default visibility; it is made visible
        // only when there is text to show.
        if (currentArticle.getDescription() != null) {
            description.setText(currentArticle.getDescription());
            description.scaleTextSize(textSize);
            description.setVisibility(View.VISIBLE);
        }
        // If the content is malformed, rendering stops at the failing block. Blocks already added
        // stay visible, and the rest of onResume still runs.
        try {
            if (currentArticle.getContent() != null) {
                setContent(currentArticle.getContent(), textSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onResume();

        // Posting the load rather than calling it lets loading start after this resume returns.
        // Each resume posts it again.
        mRecLoader.post(dataLoaderRunnable);
    }

    /**
     * Parses the content string, which must be a JSON array of block objects such as {type:
     * CONTENT, style: BOL, content: text}.
     */
    private void setContent(String content, float textSize) throws JSONException {
        JSONArray jsonArray = new JSONArray(content);
        setContent(jsonArray, textSize);
    }

    private void setContent(JSONArray jsonArray, float textSize) throws JSONException {
        // Example: a 10-block array with a valid in-stream id and an accepted length of 5 gets the
        // ad before block 0. With exactly 5 blocks the ad is skipped, because the test is strictly
        // greater.
        for (int i = 0; i < jsonArray.length(); i++) {

            // Errors during ad setup are logged and never stop the blocks from rendering.
            try {
                if (i == 0 && NewsHelper.isValidAdsId(appConfig.getAdsIdInStream()) &&
                        jsonArray.length() > appConfig.getAdsStreamLengthAccepted()) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View v = inflater.inflate(R.layout.ad_instream_adbmob_layout, detailContainer, false);
                    LinearLayout adsLayout = v.findViewById(R.id.adsmob_layout);
                    initInStreamFormat(appConfig.getAdsIdInStream(), adsLayout, v);
                    detailContainer.addView(v);
                }
            } catch (Exception ex) {
                Log.i("ADS", ex.getMessage());
            }

            // A block missing type, or missing a content or style key it needs, throws
            // JSONException out of this method. The exception is the HTML and video cases, whose
            // own try blocks print the error and skip only that block.
            JSONObject jsObject = jsonArray.getJSONObject(i);
            String type = jsObject.getString(F_TYPE);
            switch (type) {
                case F_HTML:
                    try {
                        HtmlView htmlView = new HtmlView(getContext());
                        // A script tag for an external widgets script is appended after the
                        // block's markup, and the result is shown with the block's style string. A
                        // missing style key skips the block.
                        htmlView.showHtml(jsObject.getString(F_SUB_CONTENT) +
                                "<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>"
                                ,jsObject.getString(F_STYLE)).getView();
                        detailContainer.addView(htmlView.getView());
                        // Registered so the WebView is paused in onPause and destroyed at the next
                        // rebuild.
                        webViewManager.add(htmlView.getWebView());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case F_VIDEO:
                    try {
                        Video videoView = new Video(getContext());
                        videoView.setVideo(jsObject.getString(F_SUB_CONTENT)).getView();
                        detailContainer.addView(videoView.getView());
                        // The video is hosted in a WebView and is tracked the same way as HTML
                        // blocks.
                        webViewManager.add(videoView.getVideoView());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case F_VIDEO_DES:
                    Text videoDescText = new Text(getContext(), R.layout.text_description);
                    videoDescText.setText(jsObject.getString(F_SUB_CONTENT).trim(), textSize);
                    detailContainer.addView(videoDescText.getView());
                    break;
                case F_IMG:
                    // The URL serves both as the image source and as the gallery key, so clicking
                    // an image opens the gallery at that image.
                    final String imgUrl = jsObject.getString(F_SUB_CONTENT);
                    Image imageView = new Image(getContext());
                    View imgView = imageView.setImage(imgUrl).getView();
                    detailContainer.addView(imgView);
                    // Only an ArticleScreen host collects images for its gallery. Under any other
                    // host, images are shown without a click handler.
                    if (getActivity() instanceof ArticleScreen) {
                        ((ArticleScreen) getActivity()).addImageToGallery(imgUrl);
                        imgView.setOnClickListener(view1 -> {
                            ((ArticleScreen) getActivity()).showGallery(imgUrl);
                        });
                    }
                    // Returning false leaves the touch unconsumed, so the click listener above
                    // still fires.
                    imgView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            Log.d("test", "ontouch " + motionEvent.getX());
                            return false;
                        }
                    });
                    break;
                case F_IMG_DES:
                    Text imgDesText = new Text(getContext(), R.layout.text_description);
                    imgDesText.setText(jsObject.getString(F_SUB_CONTENT).trim(), textSize);
                    detailContainer.addView(imgDesText.getView());
                    break;
                case F_CONTENT:
                    // getString throws when the block has no style key, so CONTENT blocks must
                    // carry one even for plain text.
                    String style = jsObject.getString(F_STYLE);
                    if (style != null) {
                        if (style.equals(F_STYLE_B)) {
                            Text boldText = new Text(getContext(), R.layout.text_content_bold);
                            boldText.setText(jsObject.getString(F_SUB_CONTENT).trim(), textSize);
                            detailContainer.addView(boldText.getView());
                        } else if (style.equals(F_STYLE_I)) {
                            Text itText = new Text(getContext(), R.layout.text_content_i);
                            itText.setText(jsObject.getString(F_SUB_CONTENT).trim(), textSize);
                            detailContainer.addView(itText.getView());
                        } else if (style.equals(F_STYLE_BQ)) {
                            Text blockText = new Text(getContext(), R.layout.text_content_block_qoute);
                            blockText.setText(jsObject.getString(F_SUB_CONTENT).trim(), textSize);
                            detailContainer.addView(blockText.getView());
                        } else {
                            // Any unrecognised style falls back to the default Text layout.
                            Text content = new Text(getContext());
                            content.setText(jsObject.getString(F_SUB_CONTENT).trim(), textSize);
                            detailContainer.addView(content.getView());
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement OnItemClickListener, attaching throws with the context's
        // string form as the message.
        if (context instanceof OnItemClickListener) {
            onListRecommendInteractionListener = (OnItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    /**
     * Maps the stored font scale to a multiplier: 0 gives 0.8, 1 gives 1.0, 2 gives 1.6, and any
     * other value gives 1.0.
     */
    private float getScaleTextSize() {
        switch (scaleType) {
            case 1:
                return 1.0f;
            case 2:
                return 1.6f;
            case 0:
                return 0.8f;
            default:
                return 1.0f;
        }
    }

    /**
     * Builds a Retrofit client on each call from the configured base URL, then looks up the first
     * recommendation page for catId in ArticleContentCacher. A cached body is shown at once.
     * Otherwise the page is fetched asynchronously and, on success, shown first and then cached
     * under the same URL. Failures and unsuccessful responses are only logged, leaving the list
     * unchanged.
     */
    public void executeLoadData() {
        String domain = appConfig.getBaseUrl();
        Retrofit retrofit = new Retrofit.Builder().client(NewsHelper.createOkHttpClient()).baseUrl(domain).build();
        GeneralConfigInterface generalConfigInterface = retrofit.create(GeneralConfigInterface.class);
        final String url = NewsHelper.formatRecommendPage(catId, 0);
        String data = ArticleContentCacher.load(url);
        if (data == null) {
            // The interface method is called with the full page URL, and its raw body is handed to
            // updateRecommendContentView.
            Call<ResponseBody> call = generalConfigInterface.getAppConfig(url);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // string() reads the whole body once, and that same string is both
                            // rendered and cached.
                            String content = response.body().string();
                            updateRecommendContentView(content);
                            ArticleContentCacher.add(url, content);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } else {
            updateRecommendContentView(data);
        }
    }

    /**
     * Wraps executeLoadData so it can be posted to mRecLoader.
     */
    protected Runnable dataLoaderRunnable = () -> executeLoadData();

    public void updateRecommendContentView(String jsonResult) {
        // Parses the JSON into articles and reshapes the list with NewsHelper. It then gives the
        // list to the adapter, shuffles it, removes articles in the read set and calls updateAds,
        // all before a single full refresh.
        articles = Article.fromJsonValue(jsonResult, true);
        articles = NewsHelper.refactorArticleList(articles, false);
        articleAdapter.updateArticles(articles);
        articleAdapter.shuffle();
        // If filtering or ad updating fails, the error is printed and the list is still refreshed
        // with whatever the adapter holds.
        try {
            articleAdapter.removeReadArticle(ArticleContentCacher.getArticleReadSet());
            articleAdapter.updateAds();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the ad slot until an ad arrives, then inserts the medium-rectangle AdView and shows
     * the slot. If no ad loads, the slot stays gone and leaves no blank gap in the body.
     */
    public void initInStreamFormat(String adsIdInStream
            , LinearLayout adsmobLayout
            , View parent) {

        parent.setVisibility(View.GONE);
        final AdView mAdView = new AdView(getContext());
        mAdView.setAdUnitId(adsIdInStream);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    adsmobLayout.addView(mAdView);
                    parent.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdOpened() {
            }
        });
        // Loading is asynchronous, so onAdLoaded runs later from the ad library's callback.
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Unlike the in-stream ad, the detail ad is shown right away, before loading finishes, and it
     * replaces any earlier view in the container. onCreateView calls this only when the detail ad
     * id passes the validity check.
     */
    public AdView initDetailAds(String adsId) {
        final AdView mAdView = new AdView(getContext());
        mAdView.setAdUnitId(adsId);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setVisibility(View.VISIBLE);
        adsContainer.removeAllViews();
        adsContainer.addView(mAdView);
        adsContainer.setVisibility(View.VISIBLE);
        return mAdView;
    }

    /**
     * Returns the live list itself, so callers see the same WebViews this fragment pauses and
     * destroys.
     */
    public List<WebView> getWebViewManager() {
        return webViewManager;
    }

    /**
     * Filled by setContent and emptied at the start of each onResume, so it holds the HTML and
     * video WebViews of the latest rebuild.
     */
    private  List<WebView> webViewManager = new ArrayList<>();


    private float downX = 0, upX = 0;
    private static final int SWIPE_THRESHOLD = 200;

}
