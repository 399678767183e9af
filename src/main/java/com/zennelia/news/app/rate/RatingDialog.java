/*
 * Wraps the rating prompt for one activity, sharing the preferences that RatingUtils counts
 * openings in. matchRule asks RatingUtils whether to prompt. show builds an AlertDialog whose rate
 * button opens the store page for this app's package and whose dismiss listener marks the prompt
 * answered.
 */
package com.zennelia.news.app.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zennelia.news.app.R;

/**
 * Asks for a rating in the app store. Any answer, or closing the dialog, counts as answered.
 */
public class RatingDialog {
    private final Activity activity;
    private final SharedPreferences preferences;

    /**
     * Package-private, so instances come from RatingUtils.init, which counts the opening first.
     */
    RatingDialog(Activity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public boolean matchRule() {
        return RatingUtils.matchRule(preferences);
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setPositiveButton(R.string.rating_rate, (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))))
                .setNegativeButton(R.string.rating_no, null)
                .setOnDismissListener(dialog -> preferences.edit().putBoolean(RatingUtils.KEY_ANSWERED, true).apply())
                .show();
    }
}
