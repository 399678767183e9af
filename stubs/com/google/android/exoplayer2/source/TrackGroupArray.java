package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2: the tracks of a source.
 */
public class TrackGroupArray {
}
