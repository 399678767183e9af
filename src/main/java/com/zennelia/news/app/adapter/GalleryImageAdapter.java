/*
 * Backs the gallery pager with a list of image urls, one page per url, each loaded by Glide into
 * its inflated item view. Urls are appended one at a time with an insertion notice and cleared all
 * at once by reset, so a caller rebuilding the gallery calls reset before adding again.
 */
package com.zennelia.news.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennelia.news.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the image gallery, one image each, in the order they are added.
 */
public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.ImageHolder> {
    private final Context context;
    private final List<String> images = new ArrayList<>();

    public GalleryImageAdapter(Context context) {
        this.context = context;
    }

    public void addImage(String url) {
        // Only the new last position is notified, so pages already bound are not rebound.
        images.add(url);
        notifyItemInserted(images.size() - 1);
    }

    public void reset() {
        images.clear();
        // A full change notice, since every position is gone at once.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // The item layout's root must be an ImageView, because the holder's view is cast directly.
        // The default image shows while loading and when loading fails.
        Glide.with(context)
                .load(images.get(position))
                .error(R.mipmap.default_image_loading)
                .placeholder(R.mipmap.default_image_loading)
                .into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
