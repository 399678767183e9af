package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2: makes the extractors that read a container format.
 */
public interface ExtractorsFactory {
}
