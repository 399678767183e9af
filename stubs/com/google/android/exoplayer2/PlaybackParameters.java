package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2: playback speed and pitch.
 */
public class PlaybackParameters {
}
