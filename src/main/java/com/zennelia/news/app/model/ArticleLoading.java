package com.zennelia.news.app.model;

/**
 * The loading row at the end of a list.
 */
public class ArticleLoading implements AdapterItem {
}
