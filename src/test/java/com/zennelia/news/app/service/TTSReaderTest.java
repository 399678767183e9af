/*
 * Drives TTSReader against Robolectric's shadow TextToSpeech and records every listener callback
 * in events, so the order of start, progress, pause, resume and finish is asserted as one list.
 * The synchronized list and the polling waitFor allow for callbacks and speech that arrive
 * asynchronously. The lines helper reads the reader's private split result by reflection, so the
 * way content is cut into spoken lines can be checked without playing it.
 */
package com.zennelia.news.app.service;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.zennelia.news.app.NewsTestSupport.block;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TTSReaderTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final TTSReaderListener listener = new TTSReaderListener() {
        public void onStartReader() {
            events.add("start");
        }

        public void onPauseReader() {
            events.add("pause");
        }

        public void onResumeReader() {
            events.add("resume");
        }

        public void onFinishReader() {
            events.add("finish");
        }

        public void onProgressReader(int percent, String line) {
            events.add(percent + ":" + line.trim());
        }
    };

    /**
     * Polls every 50 ms for at most 200 tries, about ten seconds, and returns quietly on timeout,
     * which leaves the following assertion to report the failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> lines(TTSReader reader) throws ReflectiveOperationException {
        Field lines = TTSReader.class.getDeclaredField("lines");
        lines.setAccessible(true);
        return (List<String>) lines.get(reader);
    }

    @Test
    public void readsContentLinesAndFollowsPauseSeekResumeAndStop() throws Exception {
        TextToSpeech textToSpeech = new TextToSpeech(RuntimeEnvironment.getApplication(), status -> {
        });
        ShadowTextToSpeech speech = shadowOf(textToSpeech);
        String content = "[" + block("CONTENT", "", "One. Two.") + "," + block("IMG", "", "skip.jpg")
                + "," + block("CONTENT", "BOL", "Three. Four. Five.") + "]";
        TTSReader reader = new TTSReader(textToSpeech, content, listener);
        // The IMG block is skipped, sentences are split after each period with their leading space
        // kept, and a final " ." line is appended.
        assertEquals(Arrays.asList("One.", " Two.", " Three.", " Four.", " Five.", " ."), lines(reader));

        reader.start();
        waitFor(() -> speech.getSpokenTextList().size() == 2);
        reader.pause();
        assertFalse(reader.isPlaying());
        // Sleeping while paused checks that no further line is spoken.
        Thread.sleep(1500);
        assertEquals(Arrays.asList("One.", " Two."), speech.getSpokenTextList());

        // Seeking to 50 of the six lines lands on index 3, " Four.", so " Three." is never spoken;
        // the progress values 0, 16, 50 and 66 equal the line index times 100 divided by 6.
        reader.seek(50);
        reader.resume();
        waitFor(() -> events.contains("finish"));
        reader.stop();
        assertFalse(reader.isRunning());
        assertEquals(Arrays.asList("One.", " Two.", " Four.", " Five."), speech.getSpokenTextList());
        // The second finish is expected from the stop() call made after playback had already
        // finished.
        assertEquals(Arrays.asList("start", "0:One.", "16:Two.", "pause", "resume", "50:Four.", "66:Five.", "finish", "finish"), events);
    }

    @Test
    public void longSentencesAreBrokenAtCommasOrEveryTenWords() throws Exception {
        String commas = "Alpha beta gamma delta, epsilon zeta eta theta, iota kappa lambda mu nu xi omicron pi rho sigma.";
        String words = "w1 w2 w3 w4 w5 w6 w7 w8 w9 w10 w11 w12 w13 w14 w15 w16 w17 w18 w19 w20 w21 w22 w23.";
        // A null TextToSpeech is enough here, because only the line split is checked.
        TTSReader reader = new TTSReader(null, "[" + block("CONTENT", "", commas) + "," + block("CONTENT", "", words) + "]", listener);
        // A long sentence breaks after each comma and, when it has none, after every ten words;
        // each block ends with an extra " " line, and the content ends with " .".
        assertEquals(Arrays.asList("Alpha beta gamma delta,", " epsilon zeta eta theta,",
                " iota kappa lambda mu nu xi omicron pi rho sigma.", " ", "w1 w2 w3 w4 w5 w6 w7 w8 w9 w10 ",
                "w11 w12 w13 w14 w15 w16 w17 w18 w19 w20 ", "w21 w22 w23. ", " ."), lines(reader));
    }
}
