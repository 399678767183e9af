package com.zennelia.news.app.model;

/**
 * An item a list adapter can hold: an article, an ad slot or the loading row.
 */
public interface AdapterItem {
}
