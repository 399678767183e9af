/*
 * Backs a RecyclerView list of recommended articles whose items can be Article entries or marker
 * items (ad and loading). getItemViewType maps each item to a normal article row, a dimmed article
 * row for ids ArticleContentCacher reports as read, or a native ad row. onCreateViewHolder builds
 * the matching holder, and onBindViewHolder fills article rows through
 * RecArticleViewHolder.upContent. updateArticles, addOnLoading and addArticleRead notify the view
 * after changing state, while shuffle, removeReadArticle and updateAds change the list without
 * notifying.
 */
package com.zennelia.news.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.adapter.holder.BasicViewHolder;
import com.zennelia.news.app.adapter.holder.SmallAdsNativeViewHolder;
import com.zennelia.news.app.model.AdapterItem;
import com.zennelia.news.app.model.AdsItem;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.ArticleLoading;
import com.zennelia.news.app.model.DateRemain;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class RecArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    /**
     * Item source for every position; it can hold Article, AdsItem and ArticleLoading entries, and
     * updateArticles and removeReadArticle replace it with a new list rather than editing it.
     */
    protected List<AdapterItem> articles = new ArrayList<>();
    /**
     * Ids recorded by addArticleRead, or replaced wholesale by setArticleHistories, which keeps
     * the caller's set itself rather than a copy.
     */
    protected HashSet<Long> articleHistories = new HashSet<>();

    protected OnItemClickListener mOnItemEventListener;
    /**
     * Handed to every ad holder; when null, updateAds inserts no ad marker.
     */
    protected String adsId;
    protected boolean onTextArticle;

    public RecArticleAdapter(OnItemClickListener onItemEventListener, boolean onTextArticle, String adsId) {
        this.mOnItemEventListener = onItemEventListener;
        this.onTextArticle = onTextArticle;
        this.adsId = adsId;
    }

    /**
     * Records the id and then rebinds every row.
     */
    public void addArticleRead(long articleId) {
        articleHistories.add(articleId);
        this.notifyDataSetChanged();
    }

    /**
     * Appends a loading marker at the end; the next updateArticles drops it because only Article
     * items are kept there.
     */
    public void addOnLoading() {
        articles.add(new ArticleLoading());
        this.notifyDataSetChanged();
    }

    public void setArticleHistories(HashSet<Long> articleHistories) {
        this.articleHistories = articleHistories;
    }

    @Override
    public long getItemId(int position) {
        try {
            AdapterItem item = articles.get(position);
            if (item instanceof Article) {
                return ((Article) item).getId();
            }

            return item.toString().hashCode();
        } catch (Exception e) {

        }

        return 0;
    }

    public void updateArticles() {
        updateArticles(new ArrayList<>());
    }

    /**
     * Rebuilds the list as the existing articles followed by the new ones, keeping the first
     * occurrence of each id and dropping every non-Article item, so ad and loading markers
     * disappear. Example: current [A1, loading, A2, A1] with new [A2, A3] gives [A1, A2, A3]. The
     * no-argument overload therefore only removes duplicates and markers.
     */
    public void updateArticles(List<Article> newArticles) {
        //remove duplicated
        HashSet<Long> ids = new HashSet<>();
        List<AdapterItem> oldItems = new ArrayList<>();

        for (AdapterItem item : articles) {
            if (item instanceof Article) {
                Article article = (Article) item;
                if (!ids.contains(article.getId())) {
                    oldItems.add(item);
                    ids.add(article.getId());
                }
            }
        }

        for (Article article : newArticles) {
            if (!ids.contains(article.getId())) {
                oldItems.add(article);
                ids.add(article.getId());
            }
        }

        articles = oldItems;

        this.notifyDataSetChanged();
    }

    /**
     * Reorders the list in place without sending a change notification.
     */
    public void shuffle() {
        Collections.shuffle(articles);
    }

    /**
     * Drops the ids in onDisplayArticles and every non-Article item, but adopts the result only if
     * more than 5 articles remain; otherwise the list is untouched. Example: 9 articles with 3 on
     * display leaves 6, which replaces the list; 8 with 3 leaves 5, so nothing changes.
     */
    public void removeReadArticle(HashSet<Long> onDisplayArticles) {

        List<AdapterItem> newArticles = new ArrayList<>();

        for (AdapterItem items : articles) {
            if (items instanceof Article) {
                if (!onDisplayArticles.contains(((Article) items).getId())) {
                    newArticles.add(items);
                }
            }
        }

        if (newArticles.size() > 5) {
            articles = newArticles;
        }
    }

    /**
     * Inserts one ad marker at index 4 when an ad id exists and there are at least 5 items,
     * shifting the old fifth item down one place; each call inserts another marker.
     */
    public void updateAds() {
        if (adsId != null && articles.size() > 4) {
            articles.add(4, new AdsItem());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Read state is looked up per id in ArticleContentCacher; every item that is not an
        // Article maps to the ad view type.
        if (articles.get(position) instanceof Article) {
            if (ArticleContentCacher.isRead(((Article) articles.get(position)).getId())) {
                return Define.Display.VIEW_SMALL_IMG_DISABLE_TEXT;
            } else {
                return Define.Display.VIEW_SMALL_IMG;
            }
        } else {
            // view type for ad items
            return Define.Display.SMALL_ADS_NATIVE_DISPLAY;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each view type gets its own layout; both article layouts share RecArticleViewHolder, so
        // read rows differ only by the inflated layout.
        if (viewType == Define.Display.SMALL_ADS_NATIVE_DISPLAY) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ads_small_banner, viewGroup, false);
            return new SmallAdsNativeViewHolder(view, viewGroup.getContext(), adsId);
        } else if (viewType == Define.Display.VIEW_SMALL_IMG_DISABLE_TEXT) {
            return createArticleDisableView(viewGroup.getContext());
        } else {
            return createArticleView(viewGroup.getContext());
        }
    }

    public RecyclerView.ViewHolder createArticleView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_article_rec, null);
        return new RecArticleViewHolder(v, context, mOnItemEventListener);
    }

    public RecyclerView.ViewHolder createArticleDisableView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_article_rec_disable, null);
        return new RecArticleViewHolder(v, context, mOnItemEventListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad holders start their ad load when constructed, so binding only calls displayView; any
        // other holder is treated as showing an Article.
        if (holder instanceof SmallAdsNativeViewHolder) {
            ((SmallAdsNativeViewHolder) holder).displayView();
            return;
        }

        AdapterItem item = articles.get(position);

        ((RecArticleViewHolder) holder).upContent((Article) item, position);
    }

    public AdapterItem get(int position) {
        return articles.get(position);
    }

    // shows at most 12 items
    @Override
    public int getItemCount() {
        // Items past index 11 stay in the list but are never bound; for example, 15 items report a
        // count of 12.
        if (articles == null) {
            return 0;
        } else {
            if (articles.size() < 12) {
                return articles.size();
            } else {
                return 12;
            }
        }
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }

    /**
     * Row holder for both article layouts; this adapter only uses the three-argument constructor,
     * so isVideoTab stays false and the non-video placeholder applies.
     */
    public class RecArticleViewHolder extends BasicViewHolder {
        public RecArticleViewHolder(View itemView, Context context, OnItemClickListener mOnItemEventListener) {
            super(itemView, context, mOnItemEventListener);
            this.context = context;
        }

        public RecArticleViewHolder(View itemView, Context context, OnItemClickListener mOnItemEventListener, boolean isVideoTab) {
            super(itemView, context, mOnItemEventListener, isVideoTab);
            this.context = context;
        }

        /**
         * Unlike BasicViewHolder.updateContent, this sets no read colors and always starts a Glide
         * load, resized to a px256 square and center-cropped; the video flag only picks the
         * placeholder and error image.
         */
        public void upContent(Article news, int position) {
            this.article = news;
            titleView.setText(news.getTitle());

            if (isVideoTab) {
                Glide.with(context)
                        .load(news.getThumbnail())
                        .override(px256, px256)
                        .centerCrop()
                        .error(R.mipmap.default_img_video)
                        .placeholder(R.mipmap.default_img_video)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(news.getThumbnail())
                        .override(px256, px256)
                        .centerCrop()
                        .error(R.mipmap.default_image_loading)
                        .placeholder(R.mipmap.default_image_loading)
                        .into(imageView);
            }

            domainView.setText(news.getDomain());
            DateRemain dateRemain = DateRemain.convert(news.getDateTime());
            timeView.setText(dateRemain.format(context));
            this.position = position;
        }
    }
}
