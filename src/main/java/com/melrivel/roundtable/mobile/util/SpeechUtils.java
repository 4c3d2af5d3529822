/*
 * Only a nested interface for reading text aloud; implementations supply speak.
 */
package com.melrivel.roundtable.mobile.util;

public class SpeechUtils {

    /**
     * Something that reads text aloud (BDTTS).
     */
    public interface Speaker {
        void speak(String text);
    }
}
