package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2: reads media over HTTP with a user agent.
 */
public class DefaultHttpDataSourceFactory implements DataSource.Factory {
    /**
     * Agent ignored; ExoPlayer sends it.
     */
    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
