package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2: reads media data.
 */
public interface DataSource {

    interface Factory {
    }
}
