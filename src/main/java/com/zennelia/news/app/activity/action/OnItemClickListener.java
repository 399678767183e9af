package com.zennelia.news.app.activity.action;

import com.zennelia.news.app.model.Article;

/**
 * What a list row reports: the article tapped, its remove or report button, or its domain.
 */
public interface OnItemClickListener {
    void click(Article article);

    /**
     * Called from a row's remove button; ReadByDomainActivity leaves this empty.
     */
    void removeFavorites(Article article);

    void report(Article article);

    void onDomainClick(Article article);
}
