package com.zennelia.news.app.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * An HTML block of an article, shown in a WebView with the block's style sheet.
 */
public class HtmlView {
    private final WebView webView;

    public HtmlView(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public HtmlView showHtml(String html, String style) {
        // html and style go in as they are, so each must already be valid markup for its place.
        String page = "<html><head><style>" + style + "</style></head><body>" + html + "</body></html>";
        // With no base url, relative links in the block have nothing to resolve against.
        webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        return this;
    }

    public View getView() {
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
