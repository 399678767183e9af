package com.zennelia.news.app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A video block of an article: the video's page played in a WebView of 16:9 at full width.
 */
public class Video {
    private final WebView webView;

    public Video(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Height is 9/16 of the screen width in pixels, rounded down: a 1080 px wide screen gives
        // 607.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16));
    }

    public Video setVideo(String url) {
        webView.loadUrl(url);
        return this;
    }

    public View getView() {
        return webView;
    }

    public WebView getVideoView() {
        return webView;
    }
}
