// Stand-in for the Baidu TTS SDK (not served here): engine modes.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
