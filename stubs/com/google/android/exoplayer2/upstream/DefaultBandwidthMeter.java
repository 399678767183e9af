package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2: the default bandwidth estimate.
 */
public class DefaultBandwidthMeter implements BandwidthMeter {
}
