/*
 * Builds topic groups of mini articles from a JSON response and carries them between Android
 * components as a Parcelable. fromJsonObject turns each entry of the "topics" array into a topic
 * name, a feed position and a list of MiniArticle items, each filled by
 * MiniArticle.fromJsonObject. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, or unparcelled groups get shifted values.
 */
package com.zennelia.news.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class GroupArticle implements AdapterItem, Parcelable {
    private String topicName;
    private int positionInFeed;
    private List<MiniArticle> miniArticleList = new ArrayList<>();

    /**
     * Throws if "topics" or any key read below is absent, since Gson's get returns null and the
     * getAs call then fails. An empty "topics" array yields an empty list.
     */
    public static List<GroupArticle> fromJsonObject(JsonObject responseObject) {
        List<GroupArticle> groupArticles = new ArrayList<>();

        for(JsonElement groupArticleElement: responseObject.get("topics").getAsJsonArray()) {
            GroupArticle groupArticle = new GroupArticle();

            JsonObject groupArticleObject = groupArticleElement.getAsJsonObject();

            groupArticle.topicName = groupArticleObject.get("topicName").getAsString();
            groupArticle.positionInFeed = groupArticleObject.get("p").getAsInt();

            // Each element of "prvLst" becomes a new MiniArticle, appended in array order, so list
            // order follows the response.
            for(JsonElement miniArticleElement: groupArticleObject.get("prvLst").getAsJsonArray()) {
                MiniArticle miniArticle = new MiniArticle();

                miniArticle.fromJsonObject(miniArticleElement.getAsJsonObject());

                groupArticle.miniArticleList.add(miniArticle);
            }

            groupArticles.add(groupArticle);
        }

        return groupArticles;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is a string, then an int, then the typed list, and the Parcel constructor
        // reads them back in that order.
        parcel.writeString(topicName);
        parcel.writeInt(positionInFeed);
        parcel.writeTypedList(miniArticleList);
    }

    protected GroupArticle(Parcel parcel) {
        topicName =  parcel.readString();
        positionInFeed =  parcel.readInt();
        // Rebuilds the list through MiniArticle.CREATOR to match writeTypedList, replacing the
        // default empty list set by the field initializer.
        miniArticleList = parcel.createTypedArrayList(MiniArticle.CREATOR);
    }

    public static final Creator<GroupArticle> CREATOR = new Creator<GroupArticle>() {
        @Override
        public GroupArticle createFromParcel(Parcel parcel) {
            return new GroupArticle(parcel);
        }

        @Override
        public GroupArticle[] newArray(int i) {
            return new GroupArticle[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
