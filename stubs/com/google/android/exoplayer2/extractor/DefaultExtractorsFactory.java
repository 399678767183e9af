package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2: the default container formats.
 */
public class DefaultExtractorsFactory implements ExtractorsFactory {
}
