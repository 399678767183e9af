package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer 2's player view: a plain surface that holds the player; no frame is
 * rendered.
 */
public class SimpleExoPlayerView extends FrameLayout {
    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Player ignored; ExoPlayer's view renders it.
     */
    public void setPlayer(SimpleExoPlayer player) {
    }
}
