/*
 * Plays a single system beep on demand through one shared ToneGenerator, which is created on the
 * first call and then reused. Calls are synchronized, so concurrent beeps cannot race on creating
 * the generator.
 */
package com.melrivel.roundtable.mobile.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short beeps (e.g. a barcode read). The app ships no sound files, so the beep is a system tone.
 */
public class SoundUtils {
    private static final int BEEP_MS = 150;
    private static SoundUtils instance;
    private ToneGenerator tone;

    public static synchronized SoundUtils getInstance(Context context) {
        if (instance == null) instance = new SoundUtils();
        return instance;
    }

    private SoundUtils() {
    }

    /**
     * @param sound which sound; there is only the one beep, so it is not read
     * @param loop  extra repeats, so the beep lasts (loop + 1) beeps
     */
    public synchronized void playSound(int sound, int loop) {
        try {
            // If the constructor throws, tone stays null and the next call tries to create it
            // again.
            if (tone == null) tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            // The duration scales with loop: for example, loop 2 gives 150 * 3 = 450 ms.
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS * (loop + 1));
        } catch (RuntimeException e) {
            // no audio device: stay silent
            e.printStackTrace();
        }
    }
}
