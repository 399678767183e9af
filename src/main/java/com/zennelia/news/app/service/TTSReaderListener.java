package com.zennelia.news.app.service;

/**
 * What TTSReader reports while it reads an article aloud.
 */
public interface TTSReaderListener {
    void onStartReader();

    void onPauseReader();

    void onResumeReader();

    void onFinishReader();

    /**
     * percent is how much of the article is read, with the line being read.
     */
    void onProgressReader(int percent, String line);
}
