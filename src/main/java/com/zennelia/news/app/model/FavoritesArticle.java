/*
 * Stores an article's id, title, source, thumbnail, times, domain and content as a Realm object
 * keyed by id, with Lombok generating accessors, a builder and both constructors.
 */
package com.zennelia.news.app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FavoritesArticle extends RealmObject {

    @PrimaryKey
    private long id;
    private String title;
    private String source;
    private String thumbnail;
    private boolean isYouTubeSource;
    private long time;
    private String domain;
    private long timeCrawler;
    private String content;
}
