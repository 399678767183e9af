/*
 * Represents one news article as both a list item and a Parcelable, and builds articles from the
 * backend's JSON. fromJsonValue walks the JSON array, lets ArticleElement read each object, and
 * copies its fields through the Lombok builder. Content and its word count are added only on
 * request. The parcel constructor and writeToParcel must handle the fields in the same order and
 * with the same types, or the values read back shift.
 */
package com.zennelia.news.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Article implements AdapterItem, Parcelable {
    private long id;
    private int catId;
    private String url;
    private String thumbnail;
    private String title;
    private String domain;
    /**
     * Publish time in Unix seconds.
     */
    private long dateTime;
    /**
     * The content blocks as JSON text: an array of {type, style, content}.
     */
    private String content;
    private String description;
    /**
     * Words in the CONTENT blocks.
     */
    private int numberWords;

    protected Article(Parcel in) {
        id = in.readLong();
        catId = in.readInt();
        url = in.readString();
        thumbnail = in.readString();
        title = in.readString();
        domain = in.readString();
        dateTime = in.readLong();
        content = in.readString();
        description = in.readString();
        numberWords = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeInt(catId);
        parcel.writeString(url);
        parcel.writeString(thumbnail);
        parcel.writeString(title);
        parcel.writeString(domain);
        parcel.writeLong(dateTime);
        parcel.writeString(content);
        parcel.writeString(description);
        parcel.writeInt(numberWords);
    }

    /**
     * Used by Android to rebuild Articles from a Parcel, for example from intent or bundle extras.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads a JSON array of the article objects ArticleElement parses, in order. The content
     * blocks are kept only with withContent, and counted when they are a list of blocks;
     * malformed JSON gives an empty list.
     */
    public static List<Article> fromJsonValue(String data, boolean withContent) {
        try {
            List<Article> articles = new ArrayList<>();
            // This throws when data is not a JSON array. The outer catch turns that into an empty
            // list, and a failure on any element likewise discards every article parsed before it.
            for (JsonElement item : JsonParser.parseString(data).getAsJsonArray()) {
                // Each element is turned back into text, because ArticleElement is constructed
                // from a string.
                ArticleElement element = new ArticleElement(item.toString());
                Article article = Article.builder()
                        .id(element.getId())
                        .catId(element.getCategoryId())
                        .url(element.getUrl())
                        .thumbnail(element.getUrlImage())
                        .title(element.getTitle())
                        .domain(element.getSource())
                        .dateTime(element.getTimePublish())
                        .description(element.getDescription())
                        .build();
                // Without withContent, or when there is no content, content stays null and
                // numberWords stays 0.
                if (withContent && element.getContent() != null) {
                    article.setContent(element.getContent());
                    try {
                        article.setNumberWords(countWords(element.getContent()));
                    } catch (JSONException e) {
                        // content that is not a list of blocks has no word count
                    }
                }
                articles.add(article);
            }
            return articles;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Example: the blocks {type CONTENT, content "  two  words "} and {type IMG, content a url}
     * count 2. Text is trimmed and split on runs of whitespace, and blank text is skipped. This
     * throws JSONException when the text is not an array or an element is not an object.
     */
    private static int countWords(String content) throws JSONException {
        int words = 0;
        JSONArray blocks = new JSONArray(content);
        for (int index = 0; index < blocks.length(); index++) {
            JSONObject block = blocks.getJSONObject(index);
            // optString gives an empty string for a missing key, so a block without content adds
            // nothing.
            String text = block.optString("content").trim();
            if ("CONTENT".equals(block.optString("type")) && !text.isEmpty()) {
                words += text.split("\\s+").length;
            }
        }
        return words;
    }
}
