package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2: the error a player reports.
 */
public class ExoPlaybackException extends Exception {
}
