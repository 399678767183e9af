/*
 * Small native ad row. With a null ad id it returns right away and leaves the inflated layout as
 * it is; otherwise it removes "native-" from the id and starts one ad request. When the ad
 * arrives, the template gets a style with the content background color, and the template and both
 * dividers become visible. The request is made once per holder, so a recycled holder keeps showing
 * its first ad.
 */
package com.zennelia.news.app.adapter.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

public class SmallAdsNativeViewHolder extends RecyclerView.ViewHolder {
    public SmallAdsNativeViewHolder(View itemView, Context context, String adsId) {
        super(itemView);

        if (adsId == null) {
            return;
        }

        adsId = adsId.replace("native-", "");

        // Resolved once in the constructor and captured by the callback, so the style built when
        // the ad arrives reuses this drawable.
        ColorDrawable background = new ColorDrawable(ContextCompat.getColor(context, R.color.colorContent));

        AdLoader.Builder builder = new AdLoader.Builder(context, adsId);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();

                        TemplateView template = itemView.findViewById(R.id.ads_native);

                        View itemDivider01 = itemView.findViewById(R.id.item_divider_01);
                        View itemDivider02 = itemView.findViewById(R.id.item_divider_02);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        template.setVisibility(View.VISIBLE);
                        itemDivider01.setVisibility(View.VISIBLE);
                        itemDivider02.setVisibility(View.VISIBLE);
                    }
                });

        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    public void displayView() {
    }
}
