/*
 * Holds the summary fields of one article. It is filled from JSON, passed through a Parcel and
 * converted to a full Article. The Parcel constructor reads fields in the exact order
 * writeToParcel writes them, so both must change together.
 */
package com.zennelia.news.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MiniArticle implements AdapterItem, Parcelable {
    private String title;
    private String thumbnail;
    private long time;
    private long id;
    private String domain;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.thumbnail);
        parcel.writeLong(time);
        parcel.writeLong(id);
        parcel.writeString(domain);
    }

    protected MiniArticle(Parcel in) {
        this.title = in.readString();
        this.thumbnail = in.readString();
        this.time = in.readLong();
        this.id = in.readLong();
        this.domain = in.readString();
    }

    public static final Creator<MiniArticle> CREATOR = new Creator<MiniArticle>() {
        @Override
        public MiniArticle createFromParcel(Parcel in) {
            return new MiniArticle(in);
        }

        @Override
        public MiniArticle[] newArray(int size) {
            return new MiniArticle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites this instance's fields in place instead of creating a new object. Every key must
     * be present, because Gson returns null for an absent member and the following getAs call then
     * throws.
     */
    public void fromJsonObject(JsonObject jsonObject) {
        this.title = jsonObject.get("title").getAsString();
        this.thumbnail = jsonObject.get("thumbnail").getAsString();
        this.id = jsonObject.get("id").getAsLong();
        this.domain = jsonObject.get("domain").getAsString();
        this.time = jsonObject.get("time").getAsLong();
    }

    /**
     * Copies only id, domain, time, title and thumbnail, with time going into the Article's
     * dateTime. Other Article fields are left unset by this builder chain.
     */
    public Article toArticle() {
        return Article.builder()
                .id(this.id)
                .domain(this.domain)
                .dateTime(this.time)
                .title(this.title)
                .thumbnail(this.thumbnail)
                .build();
    }
}
