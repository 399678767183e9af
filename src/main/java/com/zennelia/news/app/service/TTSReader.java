/*
 * Turns a JSON array of typed content blocks into short spoken lines and feeds them one at a time
 * to a TextToSpeech engine from a background thread. The constructor keeps only CONTENT blocks and
 * splits their text into the lines list. start then launches a VoiceProcessThread whose loop polls
 * once a second and speaks the next line whenever the engine is silent. The volatile isRunning and
 * isPlaying flags are shared between the caller's thread and that loop: pause and resume only
 * toggle isPlaying, while stop and reset clear isRunning and join the thread.
 */
package com.zennelia.news.app.service;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class TTSReader {

    private static final String TAG = "TTSReader";
    /**
     * Cleared by stop and reset to end the loop in VoiceProcessThread.run; volatile so the
     * background thread sees the change.
     */
    private volatile boolean isRunning = false;
    /**
     * Gates speaking without ending the loop; the loop also clears it itself when it runs out of
     * lines.
     */
    private volatile boolean isPlaying = false;
    private VoiceProcessThread voiceProcessThread;
    private Thread voiceThread;
    private TextToSpeech textToSpeech;
    private TTSReaderListener listener;
    /**
     * A sentence of this length or more, counting its appended period, is broken further by
     * initContent.
     */
    private static final int MAX_LEN_SENTENCE = 80;
    /**
     * Spoken lines in order, filled once by the constructor and read by index from the background
     * loop.
     */
    private ArrayList<String> lines = new ArrayList<>();

    private int read = 0;
    private int totalChar = 0;
    /**
     * Divisor for the progress percent and base for seek.
     */
    private int totalLine = 0;

    public TTSReader(TextToSpeech textToSpeech, String content, TTSReaderListener listener) {
        this.textToSpeech = textToSpeech;
        this.listener = listener;

        JsonParser parser = new JsonParser();
        // The whole string must be a JSON array of objects with string fields content and type;
        // otherwise Gson throws out of the constructor.
        JsonArray array = parser.parse(content).getAsJsonArray();
        StringBuilder builder = new StringBuilder();
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            String value = object.get("content").getAsString();
            String type = object.get("type").getAsString();
            // Other block types are skipped; each kept block ends in a newline that initContent
            // turns into a space, so adjacent blocks join.
            if (type.equals("CONTENT")) {
                builder.append(value).append("\n");
            }
        }
        initContent(builder.toString());
    }

    private void initContent(String content) {
        content = content.replaceAll("\n", " ");
        // Splitting on periods drops them, so each piece gets one appended back below.
        String[] sentences = content.split("\\.");
        totalChar = 0;
        for (String sentence : sentences) {
            sentence +=".";
            // A 40-character piece becomes one line; a 120-character piece with two commas becomes
            // three lines, the first two keeping their comma and the last ending in the period.
            if (sentence.length() < MAX_LEN_SENTENCE) {
                lines.add(sentence);
            } else if (sentence.contains(",")) {
                String[] commas = sentence.split(",");
                for (int index = 0; index < commas.length - 1; index++) {
                    lines.add(commas[index] + ",");
                }
                lines.add(commas[commas.length - 1]);
            } else {
                // With no comma the sentence is cut on spaces, e.g. 25 words give lines of 1, 10,
                // 10 and 4 words, each ending in a space.
                String[] items = sentence.split(" ");
                StringBuilder smallBuilder = new StringBuilder();
                for (int index = 0; index < items.length; index++) {
                    smallBuilder.append(items[index]).append(" ");
                    // Index 0 matches, so the first word becomes a line alone, and after that a
                    // line is flushed every ten words.
                    if (index % 10 == 0) {
                        lines.add(smallBuilder.toString());
                        smallBuilder = new StringBuilder();
                    }
                }
                // the words after the last flush make the sentence's last line
                if (smallBuilder.length() > 0) {
                    lines.add(smallBuilder.toString());
                }
            }
            // counts the sentence without the appended "."
            totalChar += sentence.length() - 1;
        }
        totalLine = lines.size();
    }

    private boolean isWord(String text) {
        return !text.trim().isEmpty();
    }

    /**
     * Removes every character outside ASCII letters and digits, so "It's, 2." becomes "Its2".
     */
    private String cleanWord(String text) {
        return text.replaceAll("[^a-zA-Z0-9]+", "");
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public synchronized void start() {
        this.isRunning = true;
        this.isPlaying = true;
        if (listener != null) {
            listener.onStartReader();
        }
        if (voiceProcessThread != null) {
            voiceProcessThread.setCurrentLine(0);
        }
        if (voiceThread == null) {
            voiceProcessThread = new VoiceProcessThread();
            voiceProcessThread.setCurrentLine(0);
            voiceThread = new Thread(voiceProcessThread);
            try {
                voiceThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * textToSpeech.stop silences the engine, then join waits for the loop to see isRunning false,
     * which can take up to its one-second sleep. Both thread fields are dropped so a later start
     * builds new ones, and the listener hears finish even if no thread ran.
     */
    public synchronized void stop() {
        this.isRunning = false;
        this.isPlaying = false;
        if (voiceThread != null) {
            textToSpeech.stop();
            try {
                voiceThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            voiceThread = null;
            voiceProcessThread = null;
        }
        if (listener != null) {
            listener.onFinishReader();
        }
    }

    /**
     * The loop keeps running and idles with its line index kept; the line being spoken was already
     * counted, so resume goes on with the next one.
     */
    public synchronized void pause() {
        this.isPlaying = false;
        textToSpeech.stop();
        if (listener != null) {
            listener.onPauseReader();
        }
    }

    public synchronized void resume() {
        this.isPlaying = true;
        if (listener != null) {
            listener.onResumeReader();
        }
    }

    /**
     * Integer math maps a percent to a line index, e.g. 45 percent of 37 lines gives 1665 / 100 =
     * 16. Does nothing before start has made the runnable.
     */
    public synchronized void seek(int percent) {
        if (voiceProcessThread != null) {
            voiceProcessThread.setCurrentLine((totalLine * percent) / 100);
        }
    }

    /**
     * Ends and joins the loop like stop but keeps voiceProcessThread and sends no listener
     * callback.
     */
    public synchronized void reset() {
        this.isRunning = false;
        this.isPlaying = false;
        if (voiceThread != null) {
            textToSpeech.stop();
            try {
                voiceThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            voiceThread = null;
        }
    }

    /**
     * currentLine is guarded by this object's lock, which setCurrentLine also takes.
     */
    public class VoiceProcessThread implements Runnable {

        private int currentLine = 0;

        public synchronized void setCurrentLine(int currentLine) {
            this.currentLine = currentLine;
        }

        @Override
        public void run() {
            while (isRunning) {
                // Speaking only when the engine is silent means each QUEUE_ADD call holds a single
                // line.
                if (isPlaying && !lines.isEmpty() && textToSpeech != null) {
                    if (!textToSpeech.isSpeaking()) {
                        // The line is read and advanced under the lock that seek and start take.
                        synchronized (this) {
                            // When currentLine + 1 reaches the list size the else branch reports
                            // finish and clears isPlaying, and the loop idles until isRunning is
                            // cleared.
                            if (currentLine + 1 < lines.size()) {
                                String line = lines.get(currentLine);
                                Log.d(TAG, "Speak: " + line + "::::" + line.length());
                                textToSpeech.speak(line, TextToSpeech.QUEUE_ADD, null, "reading");
                                read += line.length();
                                if (listener != null) {
                                    int percent = (currentLine * 100) / totalLine;
                                    boolean isFinish = currentLine == lines.size();
                                    listener.onProgressReader(percent, line);
                                    if (isFinish) {
                                        listener.onFinishReader();
                                        isPlaying = false;
                                    }
                                }
                                currentLine++;
                            } else {
                                if (listener != null) {
                                    listener.onFinishReader();
                                }
                                isPlaying = false;
                                continue;
                            }
                        }
                    }
                }
                try {
                    // This sleep is also the longest delay before a stop, resume or finished
                    // utterance is noticed.
                    Thread.sleep(1000l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
