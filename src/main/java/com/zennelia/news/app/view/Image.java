/*
 * Builds the view for an article's image block: an ImageView that keeps the picture's aspect ratio
 * and loads a url through Glide. The default image shows while loading or on failure. setImage
 * returns this, so it can be chained into getView.
 */
package com.zennelia.news.app.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zennelia.news.app.R;

/**
 * An image block of an article, at full width.
 */
public class Image {
    private final ImageView imageView;

    public Image(Context context) {
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
    }

    public Image setImage(String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .error(R.mipmap.default_image_loading)
                .placeholder(R.mipmap.default_image_loading)
                .into(imageView);
        return this;
    }

    public View getView() {
        return imageView;
    }
}
