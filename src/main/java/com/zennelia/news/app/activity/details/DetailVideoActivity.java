/*
 * Plays a video article in a full-screen ExoPlayer and moves through a list of recommended videos.
 * onCreate rebuilds the first article from the launching intent and plays it at once, while a
 * posted task fetches the recommendation list from the cache or over HTTP. Playback ends, an
 * upward swipe and the ad close button all go through next(), which releases the player, picks the
 * next list entry and plays it; after every third play it loads an interstitial ad instead. A
 * self-reposting runnable on a Handler keeps the position text and seek bar in step with the
 * player, and each touch briefly shows the controls again.
 */
package com.zennelia.news.app.activity.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.BaseNewsActivity;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.action.SimpleGestureFilter;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.http.GeneralConfigInterface;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.zennelia.news.app.view.ClassicalTextView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity is its own item-click, touch and gesture listener, so SimpleGestureFilter reports
 * swipes here and a picked article is played through click().
 */
public class DetailVideoActivity extends BaseNewsActivity implements OnItemClickListener, View.OnTouchListener, SimpleGestureFilter.SimpleGestureListener {

    public static String TAG = "DetailVideoActivity";

    /**
     * Static, so the count is shared by every instance of this activity in the process and carries
     * over when the screen is opened again; next() and onBackPressed() reset it to 0 once they
     * reach the ad branch.
     */
    private static int numVideoWatched = 0;

    /**
     * Fixed category used only to build the recommendation request URL; the article's own category
     * comes from the intent in fromIntent() and is kept separately.
     */
    private final int catId = 100;
    /**
     * Filled by updateRecommendContentView(), replaced as a whole each time, and stays empty until
     * a response arrives.
     */
    private List<Article> articles = new ArrayList<>();
    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBarView;
    private SimpleExoPlayerView exoPlayerView;
    private ProgressBar progressBar;
    private ClassicalTextView channelView;
    private ClassicalTextView titleView;
    private ImageView btnCloseAds;

    /**
     * Posting dataLoaderRunnable to this Handler defers the recommendation load until after
     * onCreate has returned and the first video has started.
     */
    protected Handler mRecLoader = new Handler();
    protected Runnable dataLoaderRunnable = this::executeLoadData;

    private FirebaseAnalytics mFirebaseAnalytics;
    private AppConfig appConfig;
    private SimpleExoPlayer exoPlayer;
    private Player.EventListener listener;
    /**
     * Index into articles; it starts as the intent's position, but updateRecommendContentView()
     * can overwrite it with an index into the filtered list, including -1.
     */
    private int currentPosition = 0;
    /**
     * Milliseconds a view shown by showView() stays visible before it is made INVISIBLE.
     */
    private int viewTimeOut = 6000;
    /**
     * Multiplier on the two polling intervals in showProcessBar(): seekStep milliseconds while
     * playing, 1000 milliseconds otherwise.
     */
    private int amountToUpdate = 1;

    /**
     * Created in updatePlayerProgress(), which onResume reaches through startPlayer(); every
     * method that removes or posts runnable relies on that having happened.
     */
    private Handler handler;
    private SimpleGestureFilter detector;

    private View infoLayout;
    private View footer;
    private View adsLayout;
    private View contentLayout;

    private InterstitialAd mInterstitialAd;

    private Article currentArticle;
    /**
     * Milliseconds per seek bar unit: the bar's max is duration / seekStep and move() multiplies
     * progress back by it.
     */
    private int seekStep = 100;
    /**
     * Progress tick; showProcessBar() posts itself again, so removeCallbacks(runnable) is the only
     * way the loop is stopped.
     */
    private Runnable runnable = this::showProcessBar;

    NativeAdView nativeAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Keeps the display awake for as long as this window is shown, so a long video is not cut
        // off by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Realm must be initialised before any Realm instance is opened, so this runs ahead of the
        // configuration load on the next line.
        Realm.init(getApplicationContext());
        appConfig = AppConfigDao.load();

        Intent intent = getIntent();

        titleView = findViewById(R.id.title_detail);
        channelView = findViewById(R.id.channel);
        ImageView backBtn = findViewById(R.id.button_press_back);
        nativeAdView = findViewById(R.id.native_ad_view);

        contentLayout = findViewById(R.id.content_layout);
        adsLayout = findViewById(R.id.ads_layout);
        btnCloseAds = findViewById(R.id.btnClose);
        footer = findViewById(R.id.layoutFooter);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        infoLayout = findViewById(R.id.layoutInfo);
        playButton = findViewById(R.id.video_play);
        pauseButton = findViewById(R.id.video_pause);
        positionView = findViewById(R.id.video_position);
        durationView = findViewById(R.id.video_duration);
        seekBarView = findViewById(R.id.video_seekbar);
        exoPlayerView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.loading_bar);

        // The article comes only from intent extras, so the first video can play before any
        // network response.
        currentArticle = fromIntent(intent);
        currentPosition = intent.getExtras().getInt(Define.IntentKey.SEND_KEY_POSITION);

        // The list load is queued on the main looper rather than run inline, so it runs after the
        // remaining setup below.
        mRecLoader.post(dataLoaderRunnable);

        findViewById(R.id.button_redirect).setOnClickListener(view -> {
            if (currentArticle != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentArticle.getUrl())));
            }
        });
        // Gesture filter fed from dispatchTouchEvent(); it calls back onSwipe() and onDoubleTap()
        // on this activity.
        detector = new SimpleGestureFilter(this, this);
        // Shares the current article's title as subject and its URL as text through any app that
        // handles plain-text ACTION_SEND.
        findViewById(R.id.button_share).setOnClickListener(view -> {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, currentArticle.getTitle());
            sharingIntent.putExtra(Intent.EXTRA_TEXT, currentArticle.getUrl());
            startActivity(sharingIntent);
        });

        // The close button on the native ad layout skips the ad by advancing; next() also hides
        // that layout and shows the content again.
        btnCloseAds.setOnClickListener(view -> {
            next();
        });

        // The listener must exist before playArticle(), which attaches it to the new player.
        createExoListener();

        playArticle(currentArticle);
        initControlButton();
        mFirebaseAnalytics = NewsHelper.initFireBaseAnalytics(this);
        NewsHelper.logBehaviorClickVideo(mFirebaseAnalytics);
    }

    private void createExoListener() {
        listener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            // ExoPlayer calls this whenever either playWhenReady or the playback state changes, so
            // pausing and resuming also reach the READY branch.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // At the end of a video the progress loop is stopped before next() releases the
                // player, so no tick polls a player that is gone.
                if (playbackState == Player.STATE_ENDED) {
                    handler.removeCallbacks(runnable);
                    next();
                } else if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.GONE);
                }
                // A separate if rather than else-if, but READY cannot equal ENDED, so only one
                // branch ever runs for a given state.
                if (playbackState == Player.STATE_READY) {
                    onExoStartPlayVideo();
                }
            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        };
    }

    private void initControlButton() {
        // Playback is requested first, so showButtonPause() sees the player playing and swaps the
        // buttons only once the player is READY.
        playButton.setOnClickListener(view -> {
            if (playButton.getVisibility() == View.VISIBLE) {
                startPlayer();
                showButtonPause();
            }
        });

        pauseButton.setOnClickListener(view -> {
            if (pauseButton.getVisibility() == View.VISIBLE) {
                pausePlayer();
                showButtonPlay();
            }
        });
        // Seek bar units are seekStep milliseconds; dragging only takes effect on release.
        seekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the progress loop while the user drags, so ticks do not move the thumb
                // under their finger.
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The loop is not restarted here; it starts again when the player next reports
                // STATE_READY.
                move(seekBar.getProgress());
            }
        });
    }

    private void move(int offset) {
        if (exoPlayer != null) {
            // Progress is turned back into milliseconds and clamped to 0 and the duration:
            // progress 250 gives 25000 ms, and a value beyond the end seeks to the duration
            // itself.
            long finalOffset = Math.min(Math.max(0, offset * seekStep), exoPlayer.getDuration());
            exoPlayer.seekTo(finalOffset);
        }


    }

    /**
     * Pauses by clearing playWhenReady, keeping the position, and stops the progress loop;
     * exceptions are only printed.
     */
    private void pausePlayer() {
        try {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.getPlaybackState();
            }
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every READY transition; removing before posting keeps exactly one tick pending,
     * however many READY events arrive.
     */
    private void onExoStartPlayVideo() {
        handler.removeCallbacks(runnable);
        handler.post(runnable);
        progressBar.setVisibility(View.GONE);
        // Duration is in milliseconds, so a 125000 ms video shows "02:05".
        durationView.setText(formatTime(exoPlayer.getDuration() / 1000));
        positionView.setText(formatTime(0));
        // With seekStep 100, a 125000 ms video gives a seek bar max of 1250, one unit per 100 ms.
        seekBarView.setMax((int) (exoPlayer.getDuration() / seekStep));

    }

    /**
     * Resumes an existing player and restarts the progress loop on a new Handler; onResume calls
     * this on first start as well as after a pause.
     */
    private void startPlayer() {
        try {
            Log.i(TAG, "Start again ..... ");
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
                exoPlayer.getPlaybackState();
            }
            updatePlayerProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player, then drops the reference so null checks elsewhere, including
     * isPlaying(), treat playback as gone.
     */
    private void destroyPlayer() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;

        }
    }

    /**
     * Callers divide milliseconds by 1000 first, so 125 formats as "02:05". Minutes are not
     * wrapped into hours, so 3725 gives "62:05".
     */
    private String formatTime(long totalSeconds) {
        int minutes = (int) (totalSeconds / 60);
        int seconds = (int) (totalSeconds % 60);
        return String.format("%02d:%02d", minutes, seconds);
    }


    /**
     * Bundle getters return 0 for a missing int or long key and null for a missing string, so
     * absent extras become zero ids and null text.
     */
    public Article fromIntent(Intent intent) {
        String url = intent.getExtras().getString(Define.IntentKey.SEND_KEY_URL);
        int catId = intent.getExtras().getInt(Define.IntentKey.SEND_KEY_CAT_ID);
        long id = intent.getExtras().getLong(Define.IntentKey.SEND_KEY_ID);
        String thumbnail = intent.getExtras().getString(Define.IntentKey.SEND_KEY_THUMBNAIL);
        String title = intent.getExtras().getString(Define.IntentKey.SEND_KEY_TITLE);
        String domain = intent.getExtras().getString(Define.IntentKey.SEND_KEY_DOMAIN);
        long dateTime = intent.getExtras().getLong(Define.IntentKey.SEND_KEY_PUBLIC_TIME);
        String content = intent.getExtras().getString(Define.IntentKey.SEND_KEY_CONTENT);

        Article article = new Article();
        article.setUrl(url);
        article.setCatId(catId);
        article.setId(id);
        article.setThumbnail(thumbnail);
        article.setTitle(title);
        article.setDomain(domain);
        article.setDateTime(dateTime);
        article.setContent(content);
        return article;
    }


    /**
     * Builds a brand-new player for each URL, with adaptive track selection and an HTTP source
     * that sends "exoplayer_video" as user agent, then starts playing as soon as it is ready.
     */
    public void playByExoVideo(String url) {
        try {
            Log.i(TAG, "Video url " + url);
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // The new instance overwrites exoPlayer; next() calls destroyPlayer() before this
            // point so the old one has already been released.
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            exoPlayer.removeListener(listener);
            DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // Extractor-based source for progressive media files at the given URL; no event
            // handler or listener is passed for it.
            MediaSource videoSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
            exoPlayerView.setPlayer(exoPlayer);
            exoPlayer.prepare(videoSource);
            exoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Log.e("TAG", "Error : " + e.toString());
        }
    }


    /**
     * Resolves the playable URL from the article's content with NewsHelper.getVideoFromContent,
     * plays it, wires up the listener and labels, and counts the play.
     */
    public void playArticle(Article article) {
        // Passes the article id to ArticleContentCacher before playback starts.
        ArticleContentCacher.addArticle(article.getId());
        String videoContent = NewsHelper.getVideoFromContent(article.getContent());
        this.currentArticle = article;
        playByExoVideo(videoContent);
        // Removing before adding keeps the listener from being registered twice on the same
        // player.
        try {
            exoPlayer.removeListener(listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        exoPlayer.addListener(listener);
        titleView.setText(article.getTitle());
        channelView.setText(article.getDomain());
        // Each started video raises the shared count that next() and onBackPressed() compare
        // against 2.
        numVideoWatched++;

    }


    public void next() {

        // The player is released first on both branches, so neither the ad nor the next video
        // overlaps the old playback.
        destroyPlayer();
        // On the ad branch the player is already released and the content is hidden. Dismissing
        // the interstitial leaves through onBackPressed(); with no interstitial to show, playback
        // advances through playNextWithoutAds().
        if (numVideoWatched > 2) {
            // Three plays since the last reset lead here: the first video makes the count 1, each
            // advance adds one, and the advance after the third play finds 3 > 2.
            loadFullScreenAds();
            contentLayout.setVisibility(View.GONE);
            numVideoWatched = 0;
        } else {

            // Clears the labels and bar to 00:00 and shows only the spinner until the next video
            // reports READY.
            resetControlView();

            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);


            // Leaves the native ad screen opened by showAds(), if it is showing, and returns to
            // the video content.
            if (adsLayout.getVisibility() == View.VISIBLE) {
                adsLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            // Wraps at the end: with 5 articles, index 4 goes back to 0. Index -1 from
            // updateRecommendContentView() becomes 0, and an empty list also gives 0 because -1 <
            // -1 is false.
            if (currentPosition < articles.size() - 1) {
                currentPosition++;
            } else {
                currentPosition = 0;
            }

            // The animation is attached to the content layout so the switch to the new video is
            // animated when the view next draws.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_replace);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(animation);
            contentLayout.setAnimation(animationSet);
            // Before any recommendation has loaded, the current video plays again.
            playArticle(articles.isEmpty() ? currentArticle : articles.get(currentPosition));
        }
    }

    @Override
    public void onBackPressed() {
        // Playback stops before the activity finishes, so audio does not outlive the screen.
        destroyPlayer();
        // The interstitial loads asynchronously after the screen has begun to finish;
        // playNextWithoutAds() checks isFinishing(), so a failed load does not restart playback
        // here.
        if (numVideoWatched > 2) {
            loadFullScreenAds();
            numVideoWatched = 0;
        }

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Resumes playback and the progress loop when the screen returns to the foreground.
        startPlayer();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses playback and stops the progress loop while the screen is in the background.
        pausePlayer();
        super.onPause();
    }


    @Override
    public void click(Article article) {
        // A picked article plays straight away, without stepping through currentPosition.
        playArticle(article);
    }

    @Override
    public void removeFavorites(Article article) {

    }

    @Override
    public void report(Article article) {

    }


    @Override
    public void onDestroy() {
        // Releases the player's resources when the activity is destroyed.
        destroyPlayer();
        super.onDestroy();
    }


    /**
     * The article that is already playing is left out of the list so next() does not replay it.
     * currentPosition is set one before the entry that followed it, so next() plays that entry.
     */
    public void updateRecommendContentView(String content) {
        List<Article> newData = Article.fromJsonValue(content, true);
        newData = NewsHelper.refactorArticleList(newData, false);
        // Example: ids [7, 9, 4] with current article 9 give articles [7, 4]; 9 sits at pos 1, so
        // currentPosition becomes 0 and next() plays 4. If the current article is not in the
        // response, currentPosition keeps its old value.
        int pos = 0;
        articles = new ArrayList<>();
        if (currentArticle != null) {
            for (Article article : newData) {
                if (article.getId() != currentArticle.getId()) {
                    articles.add(article);
                } else {
                    // When the current article is the first entry, pos is 0 and the index becomes
                    // -1, which next() raises to 0.
                    currentPosition = pos - 1;
                }
                pos++;
            }
        } else {
            articles.addAll(newData);
        }

    }

    public void executeLoadData() {
        // The base URL comes from the app configuration loaded in onCreate, so this needs
        // appConfig to be set first.
        Retrofit restAdapter = new Retrofit.Builder().client(NewsHelper.createOkHttpClient())
                .baseUrl(appConfig.getBaseUrl()).build();
        GeneralConfigInterface service = restAdapter.create(GeneralConfigInterface.class);
        // Page 0 of the recommendations for the fixed category catId.
        String url = NewsHelper.formatVideoRecommendPage(catId, 0);
        // A cached body for the same URL is used directly and no request is made.
        String content = ArticleContentCacher.load(url);
        if (content == null) {
            // On Android, Retrofit runs these callbacks on the main thread, so articles is
            // replaced on the same thread that reads it in next() and onSwipe().
            service.getAppConfig(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only a successful response with a body updates the list; the body is cached
                    // only after it has parsed without an exception.
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String json = response.body().string();
                            updateRecommendContentView(json);
                            ArticleContentCacher.add(url, json);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure the list stays as it was, so advancing keeps replaying the
                    // current video.
                    t.printStackTrace();
                }
            });
        } else {
            updateRecommendContentView(content);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false, so no event passed to this listener is consumed.
        return false;
    }

    /**
     * At most one of the two buttons appears, since their isPlaying() checks are opposite.
     */
    public void showOnTouch() {
        showView(footer);
        showButtonPlay();
        showButtonPause();
        showView(infoLayout);
    }

    /**
     * Shown only while playing and not loading, and then replaces the play button.
     */
    private void showButtonPause() {
        if (isPlaying()) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                playButton.setVisibility(View.GONE);
                showView(pauseButton);
            }
        }
    }


    /**
     * Shown only while not playing and not loading, and then replaces the pause button.
     */
    private void showButtonPlay() {
        if (!isPlaying()) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                pauseButton.setVisibility(View.GONE);
                showView(playButton);
            }
        }
    }

    /**
     * The hide timer is scheduled only when the view becomes visible, so more touches do not
     * extend it: a view shown at 0 s and touched at 5 s still hides at 6 s.
     */
    private void showView(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the view's layout space, unlike the GONE used elsewhere in this
            // class.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            }, viewTimeOut);
        }
    }

    /**
     * Buffering, idle or paused states all count as not playing.
     */
    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        boolean handled = super.dispatchTouchEvent(me);
        // The gesture filter sees every event after normal dispatch, and its result does not
        // change the value returned.
        this.detector.onTouchEvent(me);
        // Any touch, including a swipe, brings back the controls and info for viewTimeOut ms.
        showOnTouch();
        return handled;
    }

    @Override
    public void onSwipe(int direction) {
        // Only a swipe up advances. The size check keeps next() from indexing an empty list
        // before the recommendations have loaded.
        if (direction == SimpleGestureFilter.SWIPE_UP && articles.size() > 0)
            next();

    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onDomainClick(Article article) {

    }

    public String getAdsId() {
        return appConfig.getAdsIdOnVoice();
    }

    /**
     * Swaps the video content for the native ad layout; the ad view stays hidden until an ad
     * arrives.
     */
    public void showAds(String adsId) {
        contentLayout.setVisibility(View.GONE);
        adsLayout.setVisibility(View.VISIBLE);
        nativeAdView.setVisibility(View.GONE);
        // Every occurrence of "native-" is removed from the id before it is handed to AdLoader.
        adsId = adsId.replace("native-", "");
        AdLoader adLoader = new AdLoader.Builder(this, adsId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        // Fills the template view with the loaded ad using default styles, then
                        // reveals the ad view.
                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        nativeAdView.setVisibility(View.VISIBLE);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
        // Image children added to the media view get adjustViewBounds, so they scale while keeping
        // their aspect ratio.
        MediaView mediaView = findViewById(R.id.media_view);
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }


    public void updatePlayerProgress() {
        // A new Handler on each call; the tick posted here reads the player at once and then keeps
        // reposting itself.
        handler = new Handler();
        handler.postDelayed(runnable, 0);
    }

    /**
     * Sets the position and duration text to 00:00 and the bar to the start while the next video
     * loads.
     */
    public void resetControlView() {
        positionView.setText(formatTime(0));
        durationView.setText(formatTime(0));
        seekBarView.setProgress(0);

    }

    /**
     * Without a player nothing is reposted, so the loop ends once destroyPlayer() has run.
     */
    public void showProcessBar() {
        if (exoPlayer != null) {
            // Position in seek bar units: 12345 ms gives 123 while the text shows "00:12".
            long position = exoPlayer.getCurrentPosition() / seekStep;
            positionView.setText(formatTime(exoPlayer.getCurrentPosition() / 1000));
            // Inside the video the bar moves and the tick repeats every 100 ms; otherwise the bar
            // is left alone and the tick repeats every second.
            if (exoPlayer.getCurrentPosition() < exoPlayer.getDuration() && progressBar.getMax() > 0) {
                seekBarView.setProgress((int) position);
                handler.postDelayed(runnable, amountToUpdate * seekStep);
            } else {
                handler.postDelayed(runnable, amountToUpdate * 1000);
            }
        }
    }

    /**
     * Loads an interstitial only when a full-screen ad id is configured; with none, or on any
     * failure to load or show, playback goes on through playNextWithoutAds().
     */
    private void loadFullScreenAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Log.i("FULLSCREENADS", String.valueOf(appConfig.getAdsIdFullScreen()));
        if (appConfig.getAdsIdFullScreen() != null && !appConfig.getAdsIdFullScreen().isEmpty()) {
            InterstitialAd.load(this, appConfig.getAdsIdFullScreen(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                            // The ad is shown as soon as it arrives; the reference was assigned on
                            // the line above, so showInterstitial() finds it non-null here.
                            showInterstitial();

                            mInterstitialAd.setImmersiveMode(true);
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("TAG", "The ad was dismissed.");
                                    // Dismissing the ad closes the screen through onBackPressed()
                                    // rather than returning to a video.
                                    onBackPressed();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d("TAG", "The ad failed to show.");
                                    // If the ad cannot be shown, the hidden content returns and
                                    // the next video plays.
                                    playNextWithoutAds();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error

                            Log.i(TAG, "Load fail .................." + loadAdError.getMessage());
                            // Clears any earlier ad so showInterstitial() cannot show it.
                            mInterstitialAd = null;
                            playNextWithoutAds();
                        }
                    });

        } else {
            // Without a configured ad id, the ad step is skipped and playback continues at once.
            playNextWithoutAds();
        }

    }

    /**
     * With no interstitial to show, the content that next() hid for it comes back and the next
     * video plays. Posted, so next() has hidden the content first; a back press leaves it shown.
     */
    private void playNextWithoutAds() {
        contentLayout.post(() -> {
            // The count was reset to 0 before this runs, so the call to next() takes the play
            // branch.
            if (contentLayout.getVisibility() == View.GONE && !isFinishing()) {
                contentLayout.setVisibility(View.VISIBLE);
                next();
            }
        });
    }

    /**
     * Shows the interstitial if one is held and otherwise only logs.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }
}
