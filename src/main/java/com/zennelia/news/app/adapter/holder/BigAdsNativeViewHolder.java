/*
 * Native ad row that starts loading one ad as soon as it is constructed. The ad view is hidden,
 * the id has "native-" removed, and an AdLoader is built whose callback fills the template with
 * default styling and shows the divider and ad view. A listener on the media view makes image
 * children keep their aspect ratio. Binding through displayView triggers no new request, so a
 * recycled holder keeps its first ad.
 */
package com.zennelia.news.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class BigAdsNativeViewHolder extends RecyclerView.ViewHolder {
    private View itemDividerView;
    private Context context;
    private NativeAdView nativeAdView;

    public BigAdsNativeViewHolder(View itemView, Context context, String adsId) {
        super(itemView);

        itemDividerView = itemView.findViewById(R.id.item_divider);
        nativeAdView = itemView.findViewById(R.id.native_ad_view);
        // Stays hidden until an ad arrives; if no ad loads, the row stays hidden.
        nativeAdView.setVisibility(View.GONE);
        this.context = context;

        // adsId must not be null here; replace removes every occurrence of "native-", not only a
        // leading one.
        adsId = adsId.replace("native-", "");
        AdLoader.Builder builder = new AdLoader.Builder(context, adsId);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                        TemplateView template = itemView.findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        itemDividerView.setVisibility(View.VISIBLE);
                        nativeAdView.setVisibility(View.VISIBLE);
                    }
                });

        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());

        ((MediaView) itemView.findViewById(R.id.media_view)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // Lets image children of the media view size themselves to the image's
                        // aspect ratio.
                        if (child instanceof ImageView) {
                            ((ImageView) child).setAdjustViewBounds(true);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
    }

    public void displayView() {
    }
}
