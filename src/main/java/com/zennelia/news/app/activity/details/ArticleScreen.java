/*
 * Shows one news article inside a replaceable fragment, together with a full-screen image gallery,
 * bookmarking, sharing and interstitial ads. An article arrives in one of two ways: it is rebuilt
 * from intent extras, or a notification news id triggers a delayed network fetch. Both paths end
 * in switchFragment, which swaps the fragment, clears the gallery, reloads the bookmark flag and
 * bumps a static read counter. That counter rises by one per article and by two per gallery
 * opening. Once it exceeds the configured maximum, a back press or a gallery opening loads an
 * interstitial and resets the counter. Ads SDK setup runs only after the consent flow in onCreate
 * allows ad requests.
 */
package com.zennelia.news.app.activity.details;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.BaseNewsActivity;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.rbdomain.ReadByDomainActivity;
import com.zennelia.news.app.adapter.GalleryImageAdapter;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.db.FavoritesArticleDao;
import com.zennelia.news.app.http.GeneralConfigInterface;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.ArticleElement;
import com.zennelia.news.app.model.FavoritesArticle;
import com.zennelia.news.app.rate.RatingDialog;
import com.zennelia.news.app.rate.RatingUtils;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.FileUtils;
import com.zennelia.news.app.utils.NewsHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.realm.Realm;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The public callbacks here, such as share, save and font redraw, act on the current article and
 * its isBookMark flag. The gallery views are looked up lazily in initGallery, not in onCreate.
 */
public class ArticleScreen extends BaseNewsActivity implements OnItemClickListener {
    private static final String TAG = "DETAIL-ARTICLE";
    /**
     * Static, so the count carries over from one ArticleScreen instance to the next within the
     * process. Example with an ads maximum of 3: opening articles A, B, C and D brings it to 4,
     * which is greater than 3, so the next back press loads an ad and sets it back to 0.
     */
    private static int numberArticleRead;
    /**
     * Stays null until initGallery runs, which is why hiddenDownloadProgress null-checks
     * downloadBar.
     */
    private ImageView btnGalleryClose;
    private ImageView btnGalleryDownload;
    private ProgressBar downloadBar;
    private FirebaseAnalytics firebaseAnalytics;
    private ImageView settingImageView;
    private ImageView buttonBack;
    private ProgressBar progressBar;
    private TextView domainTextView;
    private RelativeLayout mainLayout;
    /**
     * Replaced on every switchFragment call; onPause reads its web view list.
     */
    private AppDetailViewFragment newsFragment;
    private RatingDialog ratingDialog;
    private Article article;
    /**
     * Whether the current article id is stored in favorites; loaded in switchFragment and flipped
     * by onSave.
     */
    private boolean isBookMark;

    private ConsentInformation consentInformation;
    private AppConfig appConfig;

    private String newsId;
    private boolean adsShow;
    /**
     * Created while the activity is being constructed on the main thread, so the posted runnable,
     * and with it loadDetail, runs on the main thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mArticleRunnable = new Runnable() {
        @Override
        public void run() {
            loadDetail();
        }
    };
    /**
     * Image URLs in the same order as the adapter's items, so a pager position indexes this list.
     * This holds only while both are changed together through addImageToGallery and resetGallery.
     */
    private List<String> arrayImage;
    private ViewPager2 galleryImageViewPager;
    private GalleryImageAdapter galleryImageAdapter;
    /**
     * Can be -1 when showGallery is given a URL that is not in arrayImage.
     */
    private int currentGalleryPosition;
    /**
     * getAndSet lets only the first caller start SDK initialization, even if the consent callback
     * fires more than once.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private InterstitialAd mInterstitialAd;
    /** Picasso holds its targets weakly, so the screen keeps the one of the image being saved. */
    private Target downloadTarget;

    public ArticleScreen() {
        this.ratingDialog = null;
        this.isBookMark = false;
        this.adsShow = false;
        this.arrayImage = new ArrayList<>();
        this.currentGalleryPosition = 0;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_detail_article);
        // Realm is initialized before any DAO call below.
        Realm.init(getApplicationContext());
        mainLayout = findViewById(R.id.mainLayout);
        galleryImageAdapter = new GalleryImageAdapter(this);
        domainTextView = findViewById(R.id.domain);
        settingImageView = findViewById(R.id.setting_button);
        buttonBack = findViewById(R.id.button_press_back);

        // Loaded before the intent is handled, because loadDetail reads its base URL and showAds
        // reads its limit.
        appConfig = AppConfigDao.load();

        Intent intent = getIntent();
        // Without extras nothing is loaded and article stays null; the domain click handler checks
        // for that.
        if (intent.getExtras() != null) {
            newsId = intent.getExtras().getString(Define.NotificationKey.CONFIG_NOTI_NEWS_ID, null);
            // Notification path: the article comes from the server after a 100 ms delay, so
            // article is null until that request succeeds.
            if (newsId != null) {
                getContent();
            } else {
                // List path: the Article is rebuilt from the extras. Missing int or long extras
                // read as 0 under Bundle defaults.
                String url = intent.getExtras().getString(Define.IntentKey.SEND_KEY_URL);
                int catId = intent.getExtras().getInt(Define.IntentKey.SEND_KEY_CAT_ID);
                long id = intent.getExtras().getLong(Define.IntentKey.SEND_KEY_ID);
                String thumbnail = intent.getExtras().getString(Define.IntentKey.SEND_KEY_THUMBNAIL);
                String title = intent.getExtras().getString(Define.IntentKey.SEND_KEY_TITLE);
                String domain = intent.getExtras().getString(Define.IntentKey.SEND_KEY_DOMAIN);
                long publicTime = intent.getExtras().getLong(Define.IntentKey.SEND_KEY_PUBLIC_TIME);
                String content = intent.getExtras().getString(Define.IntentKey.SEND_KEY_CONTENT);
                Article article = new Article();
                article.setUrl(url);
                article.setCatId(catId);
                article.setId(id);
                article.setThumbnail(thumbnail);
                article.setTitle(title);
                article.setDomain(domain);
                article.setDateTime(publicTime);
                article.setContent(content);
                this.article = article;
                // This runs before progressBar is assigned below. progressBar is only touched in
                // loadDetail callbacks, which run later.
                switchFragment(article);
            }
        }
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // May be null; onBackPressed checks for that before using it.
        ratingDialog = RatingUtils.init(this);

        settingImageView.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        showDialogSetting();
                    }

                });

        buttonBack.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        // Opens ReadByDomainActivity for the current article's domain with an empty video id, then
        // finishes this screen. It does nothing while article is still null.
        findViewById(R.id.layoutDomain).setOnClickListener(view -> {
            if (article != null) {
                Intent intent1 = new Intent(ArticleScreen.this, ReadByDomainActivity.class);
                intent1.putExtra(Define.IntentKey.SEND_KEY_DOMAIN, article.getDomain());
                intent1.putExtra(Define.IntentKey.SEND_KEY_URL, this.article.getUrl());
                intent1.putExtra(Define.IntentKey.SEND_KEY_CAT_ID, this.article.getCatId());
                intent1.putExtra(Define.IntentKey.SEND_KEY_VIDEO_ID, "");
                intent1.putExtra(Define.IntentKey.SEND_KEY_ID, article.getId());
                startActivity(intent1);
                finish();
            }
        });


        firebaseAnalytics = NewsHelper.initFireBaseAnalytics(this);

        ConsentRequestParameters consentRequestParameters =
                new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // On success, the consent form is shown if one is required; the callback then refreshes
        // the options menu and starts the ads SDK only if ads may be requested. Request errors are
        // only logged.
        consentInformation.requestConsentInfoUpdate(
                this,
                consentRequestParameters,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    Log.w(TAG,
                                            String.format("%s: %s",
                                                    loadAndShowError.getErrorCode(),
                                                    loadAndShowError.getMessage()));
                                }
                                // Rebuilds the options menu so that a privacy options entry can be
                                // reflected.
                                if (isPrivacyOptionsRequired()) {
                                    invalidateOptionsMenu();
                                }
                                // canRequestAds gates SDK start, so loadFullScreenAds can run
                                // before the SDK has been initialized.
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> Log.w(TAG, String.format("%s: %s",
                        requestConsentError.getErrorCode(),
                        requestConsentError.getMessage())));
    }

    /**
     * MobileAds.initialize is called on a new background thread; both the init callback and the
     * UI-thread runnable are empty.
     */
    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        Thread thread = new Thread(() -> {
            MobileAds.initialize(this, initializationStatus -> {
            });
            runOnUiThread(() -> {
            });
        });
        thread.start();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Order matters here. The id is registered with the cacher, the previous article's gallery
     * images are cleared, and the bookmark state is reloaded for the new id. Only then is a fresh
     * fragment given the parcelled article. A null article returns before any of this, counter
     * included.
     */
    private void switchFragment(Article article) {
        if (article == null)
            return;
        ArticleContentCacher.addArticle(article.getId());
        resetGallery();
        this.article = article;
        domainTextView.setText(article.getDomain());
        isBookMark = FavoritesArticleDao.isFavorites(article.getId());
        newsFragment = new AppDetailViewFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Define.IntentKey.SEND_KEY_ARTICLE_PLACES, article);

        // An exception from commit, for example after state has been saved, is printed and
        // swallowed. The read counter below is still incremented.
        try {
            newsFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.detail_container, newsFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateArticleRead();
    }

    @Override
    public void onBackPressed() {
        if (mainLayout.getVisibility() != View.VISIBLE) {
            mainLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (ratingDialog != null && ratingDialog.matchRule()) {
            ratingDialog.show();
        } else if (showAds()) {
            loadFullScreenAds();
            resetArticleRead();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Subject is the title and text is the URL; article must be non-null.
     */
    public void showShare() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
        sendIntent.putExtra(Intent.EXTRA_TEXT, article.getUrl());
        startActivity(sendIntent);
    }

    /**
     * Toggles the bookmark. Removing deletes by id; adding stores a FavoritesArticle built from
     * the current article. The icon, label and isBookMark are kept in step either way.
     */
    public void onSave(ImageView imageView, TextView tvLabel) {
        if (isBookMark) {
            FavoritesArticleDao.remove(article.getId());
            imageView.setImageResource(R.mipmap.ic_book_mark);
            tvLabel.setText(getString(R.string.setting_label_save));
            isBookMark = false;
        } else {
            final FavoritesArticle favoritesArticle = FavoritesArticle.builder()
                    .id(article.getId())
                    .source(article.getUrl())
                    .title(article.getTitle())
                    .thumbnail(article.getThumbnail())
                    .domain(article.getDomain())
                    .timeCrawler(article.getDateTime())
                    .content(article.getContent()).build();
            tvLabel.setText(getString(R.string.setting_label_saved));
            FavoritesArticleDao.update(favoritesArticle);
            imageView.setImageResource(R.mipmap.ic_book_marked);
            isBookMark = true;
        }
    }

    /**
     * Only renders the current isBookMark state onto the given views; storage is not touched.
     */
    public void onDrawSaveArticle(ImageView imageView, TextView tvLabel) {
        if (!isBookMark) {
            imageView.setImageResource(R.mipmap.ic_book_mark);
            tvLabel.setText(getString(R.string.setting_label_save));
        } else {
            tvLabel.setText(getString(R.string.setting_label_saved));
            imageView.setImageResource(R.mipmap.ic_book_marked);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Calls WebView.onPause by reflection on each web view the fragment tracks. Any exception is
     * logged and ends the loop, so the remaining views are skipped.
     */
    public void onPause() {
        super.onPause();

         /* Dung thread lai de Cac Web Video khong chay ngam */
        try {
            if (newsFragment != null) {
                List<WebView> webViewRefresh = newsFragment.getWebViewManager();
                for (WebView webView : webViewRefresh) {
                    Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
                    Log.i("WEBVIEW", "Stop web view element ");
                }
            }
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

    /**
     * Switches to the chosen recommended article and records that in analytics.
     */
    public void click(Article article) {
        switchFragment(article);
        NewsHelper.logBehaviorRecommend(firebaseAnalytics);
    }

    /**
     * The dialog is built with this activity and shown through the support fragment manager.
     */
    public void showDialogSetting() {
        PopUpSettingDialog popUpSettingDialog = PopUpSettingDialog.newInstance(this);
        FragmentManager fm = getSupportFragmentManager();
        popUpSettingDialog.show(fm, "add_photo_dialog_fragment");
    }

    /**
     * Posts loadDetail to the main-thread handler with a 100 ms delay.
     */
    public void getContent() {
        mHandler.postDelayed(mArticleRunnable, 100);
    }

    /**
     * Retrofit requires the configured base URL to end with "/". The article is requested under
     * "fb--" plus newsId. On Android, Retrofit delivers the callbacks on the main thread, so
     * switchFragment can touch views directly.
     */
    public void loadDetail() {
        String baseUrl = appConfig.getBaseUrl();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();
        Log.i("DEBUG", "Request to : " + baseUrl + "fb--" + newsId);
        GeneralConfigInterface service = retrofit.create(GeneralConfigInterface.class);
        Call<ResponseBody> call = service.getAppConfig("fb--" + newsId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The JSON body is parsed by ArticleElement and copied field by field; no
                // thumbnail is set on this path. A read IOException is printed and nothing is
                // shown.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonBody = response.body().string();
                        ArticleElement element = new ArticleElement(jsonBody);
                        Article article = new Article();
                        article.setUrl(element.getUrl());
                        article.setCatId(element.getCategoryId());
                        article.setId(element.getId());
                        article.setTitle(element.getTitle());
                        article.setDomain(element.getSource());
                        article.setDateTime(element.getTimePublish());
                        article.setContent(element.getContent());
                        switchFragment(article);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-success status or empty body only logs and hides the progress bar.
                    System.out.println(response.message());
                    System.out.println("Fail : " + response.errorBody());
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void removeFavorites(Article article) {

    }

    public void report(Article article) {

    }

    public void onDomainClick(Article article) {

    }


    /**
     * Recreates the fragment with the same article. This also clears the gallery and adds one to
     * the read counter.
     */
    public void drawScaleFont() {
        switchFragment(article);
    }

    /**
     * Appends to both arrayImage and the adapter so that their indices stay aligned. Duplicates
     * are allowed, and lookups find the first one.
     */
    public void addImageToGallery(String url) {
        arrayImage.add(url);
        galleryImageAdapter.addImage(url);
    }

    /**
     * Also hides any download progress left over from the previous article.
     */
    public void resetGallery() {
        arrayImage.clear();
        hiddenDownloadProgress();
        galleryImageAdapter.reset();
    }

    /**
     * Safe to call repeatedly: each view is found, and each listener attached, only on the first
     * call.
     */
    public void initGallery() {
        if (downloadBar == null) {
            downloadBar = findViewById(R.id.progress_download);
        }

        if (btnGalleryClose == null) {
            btnGalleryClose = findViewById(R.id.btn_close);
            // Closing goes through onBackPressed, whose first branch restores mainLayout.
            btnGalleryClose.setOnClickListener(view -> onBackPressed());
        }

        if (btnGalleryDownload == null) {
            btnGalleryDownload = findViewById(R.id.btn_download);
            btnGalleryDownload.setOnClickListener(view -> {
                // Saves at once if storage write permission is held. Otherwise it asks with
                // request code 1, which onRequestPermissionsResult matches before saving.
                if (ContextCompat.checkSelfPermission(ArticleScreen.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                } else {
                    ActivityCompat.requestPermissions(ArticleScreen.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            });
        }
        hiddenDownloadProgress();
        if (galleryImageViewPager == null) {
            galleryImageViewPager = findViewById(R.id.view_pager_gallery);
            galleryImageViewPager.setAdapter(galleryImageAdapter);
        }
    }

    /**
     * If the URL is not in the list (position -1), the gallery is not brought up, yet the counter
     * still gains 2 and an ad may load. Example with a maximum of 3 and a counter of 2: opening an
     * image makes it 4, which exceeds 3, so an ad loads and the counter resets.
     */
    public void showGallery(String url) {
        initGallery();
        currentGalleryPosition = getPositionInGallery(url);
        if (currentGalleryPosition >= 0 && currentGalleryPosition < arrayImage.size()) {
            showGalleryAtPosition(currentGalleryPosition);
        }
        onShowImg();
        if (showAds()) {
            loadFullScreenAds();
            resetArticleRead();
        }
    }

    /**
     * Hiding mainLayout is what marks the gallery as open for onBackPressed and for the ad dismiss
     * callback.
     */
    private void showGalleryAtPosition(final int position) {
        mainLayout.setVisibility(View.GONE);
        galleryImageViewPager.setCurrentItem(position);
    }

    /**
     * Linear scan returning the first equal URL, or -1 when none matches.
     */
    private int getPositionInGallery(final String url) {
        for (int i = 0; i < arrayImage.size(); i++) {
            if (arrayImage.get(i).equals(url)) {
                return i;
            }
        }
        return -1;
    }

    public void hiddenDownloadProgress() {
        if (downloadBar != null)
            downloadBar.setVisibility(View.GONE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, such as a cancelled dialog, or a denial ends here without
                // saving.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    return;
                else {
                    saveImage();
                    return;
                }
        }
    }

    /**
     * The pager's current item indexes arrayImage, so the list must not be empty. The progress bar
     * stays up until the load fails; the success path saves the bitmap to Pictures.
     */
    public void saveImage() {
        String src = arrayImage.get(galleryImageViewPager.getCurrentItem());
        downloadBar.setVisibility(View.VISIBLE);
        Picasso.get()
                .load(src)
                .into(downloadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        FileUtils.saveToPictures(ArticleScreen.this, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        hiddenDownloadProgress();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    /**
     * A null or empty fullscreen ad id returns before any load. On load, the ad is shown at once
     * and its callbacks are set afterwards. A failed load just clears the reference.
     */
    private void loadFullScreenAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        Log.i("FULLSCREEN-ADS", String.valueOf(appConfig.getAdsIdFullScreen()));
        if (appConfig.getAdsIdFullScreen() == null || appConfig.getAdsIdFullScreen().isEmpty()) {
            return;
        }
        InterstitialAd.load(this, appConfig.getAdsIdFullScreen(),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        showInterstitial();
                        mInterstitialAd.setImmersiveMode(true);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Continues the back navigation that triggered the ad, but only
                                // when the gallery is not open.
                                if (mainLayout.getVisibility() == View.VISIBLE) {
                                    onBackPressed();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clears the reference after showing, so each loaded ad is shown
                                // at most once.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.i(TAG, "Load fail .................." + adError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

    /**
     * Called after an ad load is started, so the next ad needs the count to pass the maximum
     * again.
     */
    public void resetArticleRead() {
        try {
            numberArticleRead = 0;
        } catch (Exception ex) {
            numberArticleRead = 0;
        }
    }

    /**
     * Adds one per article shown through switchFragment.
     */
    public void updateArticleRead() {
        try {
            numberArticleRead = numberArticleRead + 1;
        } catch (Exception ex) {
            numberArticleRead = 0;
        }
    }

    /**
     * Adds two each time showGallery is called.
     */
    public void onShowImg() {
        try {
            numberArticleRead += 2;
        } catch (Exception ex) {
            numberArticleRead = 0;
        }
    }

    /**
     * Strictly greater: with a maximum of 3, the fourth article read is the first to allow an ad.
     * With a maximum of 0, a single article is enough.
     */
    public boolean showAds() {
        return numberArticleRead > this.appConfig.getAdsIdFullMax();
    }
}
