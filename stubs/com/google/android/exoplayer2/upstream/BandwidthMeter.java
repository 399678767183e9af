package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2: estimates the bandwidth.
 */
public interface BandwidthMeter {
}
