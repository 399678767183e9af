/*
 * Base RecyclerView row holder for article items. The constructors look up the title, time,
 * domain, thumbnail and optional close-button views, register the holder as click listener, and
 * compute px256 from 128 dp. updateContent stores the article, applies read or unread colors and
 * text, and calls drawImage, which each nested subclass overrides to change image size,
 * placeholder or source. onClick routes taps to the OnItemClickListener by the id of the tapped
 * view, passing the article from the last bind.
 */
package com.zennelia.news.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.DateRemain;
import com.zennelia.news.app.utils.NewsHelper;

import java.util.List;

public class BasicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected TextView titleView;
    protected TextView domainView;
    protected TextView timeView;
    /**
     * reportButton and domainView may be absent from a layout and are null-checked in the
     * constructors; imageView, titleView and timeView are used without checks.
     */
    protected ImageView imageView, reportButton;
    protected Context context;
    /**
     * Overwritten together with article on every bind, so a recycled holder reports the item it
     * currently shows.
     */
    protected int position;
    protected OnItemClickListener mOnItemEventListener;
    protected Article article;
    /**
     * Pixel size of IMG_SIZE_DEFAULT dp, used as the Glide override width and height by the
     * subclasses that resize images.
     */
    protected int px256;
    /**
     * Only the four-argument constructor sets this; otherwise it stays false.
     */
    protected boolean isVideoTab = false;
    static final int IMG_SIZE_DEFAULT = 128;

    public BasicViewHolder(View itemView, Context context, OnItemClickListener mOnItemEventListener) {
        super(itemView);
        // The row itself and, when present, the close button and domain label all point at this
        // holder, and onClick tells them apart by view id.
        itemView.setOnClickListener(this);
        imageView = itemView.findViewById(R.id.thumbnail);
        titleView = itemView.findViewById(R.id.title);
        timeView = itemView.findViewById(R.id.time);
        domainView = itemView.findViewById(R.id.domain);
        reportButton = itemView.findViewById(R.id.btnClose);

        if (reportButton != null) {
            reportButton.setOnClickListener(this);
        }

        if (domainView != null) {
            domainView.setOnClickListener(this);
        }

        this.mOnItemEventListener = mOnItemEventListener;
        this.context = context;

        px256 = dpToPx(context, IMG_SIZE_DEFAULT);
    }

    /**
     * Same setup as the first constructor plus the video-tab flag; a change to one constructor has
     * to be copied to the other.
     */
    public BasicViewHolder(View itemView, Context context, OnItemClickListener mOnItemEventListener, boolean isVideoTab) {
        super(itemView);
        itemView.setOnClickListener(this);
        imageView = itemView.findViewById(R.id.thumbnail);
        titleView = itemView.findViewById(R.id.title);
        timeView = itemView.findViewById(R.id.time);
        domainView = itemView.findViewById(R.id.domain);
        reportButton = itemView.findViewById(R.id.btnClose);

        if (reportButton != null) {
            reportButton.setOnClickListener(this);
        }

        if (domainView != null) {
            domainView.setOnClickListener(this);
        }

        this.mOnItemEventListener = mOnItemEventListener;
        this.context = context;
        this.isVideoTab = isVideoTab;

        px256 = dpToPx(context, IMG_SIZE_DEFAULT);
    }

    /**
     * read picks the dimmed colors for both title and domain. domainView is used here without a
     * null check, so the layout has to contain R.id.domain.
     */
    public void updateContent(Article article, int position, boolean read) {
        this.article = article;
        titleView.setText(article.getTitle());

        if (read) {
            titleView.setTextColor(context.getResources().getColor(R.color.colorTextLevel_02));
            domainView.setTextColor(context.getResources().getColor(R.color.colorTextLevel_02));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.colorTextViewTitle));
            domainView.setTextColor(context.getResources().getColor(R.color.colorDomain));
        }

        // When the thumbnail is null or empty no load is started, and the image of the view's
        // earlier article is cleared.
        if (article.getThumbnail() != null && !article.getThumbnail().isEmpty()) {
            drawImage();
        } else {
            Glide.with(context).clear(imageView);
        }


        domainView.setText(article.getDomain());

        DateRemain dateRemain = DateRemain.convert(article.getDateTime());
        timeView.setText(dateRemain.format(context));
        this.position = position;
    }

    /**
     * Default load: full-size thumbnail, center-cropped, with the standard loading image as
     * placeholder and error image; subclasses replace this.
     */
    public void drawImage() {
        Glide.with(context)
                .load(article.getThumbnail())
                .centerCrop()
                .error(R.mipmap.default_image_loading)
                .placeholder(R.mipmap.default_image_loading)
                .into(imageView);
    }

    /**
     * Truncates toward zero: 128 dp at density 2.0 gives 256 px, at 1.5 gives 192, and at 1.33
     * gives 170 (from 170.24).
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    public void onClick(View view) {
        // The close button goes to report, the domain label to onDomainClick, and the row or any
        // other registered view to click.
        switch (view.getId()) {
            case R.id.btnClose:
                mOnItemEventListener.report(article);
                break;
            case R.id.domain:
                mOnItemEventListener.onDomainClick(article);
                break;
            default:
                mOnItemEventListener.click(article);
                break;
        }
    }

    /**
     * Small square thumbnail at px256 with the small default image as placeholder and error image.
     */
    public static class SmallImageViewHolder extends BasicViewHolder {
        public SmallImageViewHolder(View itemView, Context context, OnItemClickListener mOnItemEventListener) {
            super(itemView, context, mOnItemEventListener);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void drawImage() {
            Glide.with(context)
                    .load(article.getThumbnail())
                    .override(px256, px256)
                    .centerCrop()
                    .fitCenter()
                    .error(R.mipmap.img_default_small)
                    .placeholder(R.mipmap.img_default_small)
                    .into(imageView);
        }
    }

    /**
     * Three-image row; thumbnail_02 and thumbnail_03 are looked up without null checks, so its
     * layout needs both.
     */
    public static class FewImageViewHolder extends BasicViewHolder {
        private ImageView thumbnail02;
        private ImageView thumbnail03;

        public FewImageViewHolder(View itemView, Context context, OnItemClickListener mOnItemEventListener) {
            super(itemView, context, mOnItemEventListener);

            thumbnail02 = itemView.findViewById(R.id.thumbnail_02);
            thumbnail03 = itemView.findViewById(R.id.thumbnail_03);

            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void drawImage() {
            // Images come from the article content, not the thumbnail, and indexes 0 to 2 are
            // read, so the content must yield at least three images; updateContent still calls
            // this only when the thumbnail is non-empty.
            List<String> imageList = NewsHelper.getImageList(article.getContent());
            Glide.with(context)
                    .load(imageList.get(0))
                    .override(px256, px256)
                    .centerCrop()
                    .fitCenter()
                    .error(R.mipmap.img_default_small)
                    .placeholder(R.mipmap.img_default_small)
                    .into(imageView);

            Glide.with(context)
                    .load(imageList.get(1))
                    .override(px256, px256)
                    .centerCrop()
                    .fitCenter()
                    .error(R.mipmap.img_default_small)
                    .placeholder(R.mipmap.img_default_small)
                    .into(thumbnail02);

            Glide.with(context)
                    .load(imageList.get(2))
                    .override(px256, px256)
                    .centerCrop()
                    .fitCenter()
                    .error(R.mipmap.img_default_small)
                    .placeholder(R.mipmap.img_default_small)
                    .into(thumbnail03);
        }
    }

    /**
     * removeIcon must be in the layout, since its click listener is set without a null check.
     */
    public static class FavoritesViewHolder extends BasicViewHolder {
        private ImageView removeIcon;

        public FavoritesViewHolder(View itemView, Context context, OnItemClickListener mOnItemEventListener) {
            super(itemView, context, mOnItemEventListener);
            this.context = context;
            itemView.setOnClickListener(this);
            removeIcon = itemView.findViewById(R.id.remove_favorites);
            removeIcon.setOnClickListener(this);
        }

        @Override
        public void drawImage() {
            Glide.with(context)
                    .load(article.getThumbnail())
                    .override(px256, px256)
                    .centerCrop()
                    .fitCenter()
                    .error(R.mipmap.img_default_small)
                    .placeholder(R.mipmap.img_default_small)
                    .into(imageView);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.remove_favorites:
                    mOnItemEventListener.removeFavorites(article);
                    break;
                default:
                    mOnItemEventListener.click(article);
                    break;
            }
        }
    }

    /**
     * Video row: full-size thumbnail with the video default image as placeholder and error image.
     */
    public static class VideoViewHolder extends BasicViewHolder {

        public VideoViewHolder(View itemView, Context context, OnItemClickListener mOnItemEventListener) {
            super(itemView, context, mOnItemEventListener);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void drawImage() {
            Glide.with(context)
                    .load(article.getThumbnail())
                    .centerCrop()
                    .fitCenter()
                    .error(R.mipmap.default_img_video)
                    .placeholder(R.mipmap.default_img_video)
                    .into(imageView);
        }
    }
}
