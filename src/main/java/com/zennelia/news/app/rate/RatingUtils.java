package com.zennelia.news.app.rate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rating rule: the dialog is offered once the article screen has been opened
 * OPENS_BEFORE_RATING times, and never again once it has been answered.
 */
public class RatingUtils {
    static final String PREFERENCES = "rating";
    static final String KEY_OPENS = "opens";
    static final String KEY_ANSWERED = "answered";
    static final int OPENS_BEFORE_RATING = 5;

    /**
     * Counts this opening of the screen and returns its rating dialog.
     */
    public static RatingDialog init(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Every init adds one, also after the rating was answered.
        preferences.edit().putInt(KEY_OPENS, preferences.getInt(KEY_OPENS, 0) + 1).apply();
        return new RatingDialog(activity, preferences);
    }

    static boolean matchRule(SharedPreferences preferences) {
        // Example: the fifth init makes opens 5, the first count that matches.
        return !preferences.getBoolean(KEY_ANSWERED, false)
                && preferences.getInt(KEY_OPENS, 0) >= OPENS_BEFORE_RATING;
    }
}
