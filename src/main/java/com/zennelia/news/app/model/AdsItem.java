package com.zennelia.news.app.model;

/**
 * The ad slot in a list.
 */
public class AdsItem implements AdapterItem {
}
