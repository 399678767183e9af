package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2: a source of media.
 */
public interface MediaSource {
}
