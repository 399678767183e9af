/*
 * Shows the article screen's settings sheet and sends each choice back to the ArticleScreen it
 * belongs to. A font choice is written to the stored AppConfig before the screen is told to
 * redraw. The save row is drawn and toggled by the screen itself, through the icon and label views
 * handed to it.
 */
package com.zennelia.news.app.activity.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zennelia.news.app.R;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.model.AppConfig;

/**
 * The article screen's settings: font size small / normal / large (fontScale 0 / 1 / 2), save or
 * unsave the article, and share it.
 */
public class PopUpSettingDialog extends DialogFragment {
    /**
     * Indexed by fontScale, so the stored scale is the index of the selected option: index 0 is
     * small and index 2 is large.
     */
    private static final int[] FONT_OPTIONS = {R.id.font_small, R.id.font_normal, R.id.font_large};
    private ArticleScreen screen;

    public static PopUpSettingDialog newInstance(ArticleScreen screen) {
        PopUpSettingDialog dialog = new PopUpSettingDialog();
        // Set only for the first attachment. onAttach replaces it with the hosting context, which
        // must be an ArticleScreen or the cast fails.
        dialog.screen = screen;
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // also after the dialog is recreated by the system
        screen = (ArticleScreen) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_setting, container, false);
        // Read fresh each time the view is built, so a reopened dialog marks the scale saved last.
        int fontScale = AppConfigDao.load().getFontScale();
        for (int scale = 0; scale < FONT_OPTIONS.length; scale++) {
            View option = view.findViewById(FONT_OPTIONS[scale]);
            option.setSelected(scale == fontScale);
            // Copied into a final local so each click lambda keeps its own index rather than the
            // loop variable.
            final int selected = scale;
            option.setOnClickListener(v -> setFontScale(selected));
        }

        ImageView saveIcon = view.findViewById(R.id.save_icon);
        TextView saveLabel = view.findViewById(R.id.save_label);
        screen.onDrawSaveArticle(saveIcon, saveLabel);
        // The same views are passed again on every click, so the screen can redraw the icon and
        // label in place while the dialog stays open.
        view.findViewById(R.id.save_article).setOnClickListener(v -> screen.onSave(saveIcon, saveLabel));
        view.findViewById(R.id.share_article).setOnClickListener(v -> {
            dismiss();
            screen.showShare();
        });
        return view;
    }

    /**
     * The config is saved before dismissing and redrawing, so any later AppConfigDao.load, like
     * the one in onCreateView, returns the new scale.
     */
    private void setFontScale(int fontScale) {
        AppConfig appConfig = AppConfigDao.load();
        appConfig.setFontScale(fontScale);
        AppConfigDao.save(appConfig);
        dismiss();
        screen.drawScaleFont();
    }
}
