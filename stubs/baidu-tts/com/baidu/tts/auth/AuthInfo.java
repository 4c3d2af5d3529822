// Stand-in for the Baidu TTS SDK (not served here): the result of SpeechSynthesizer.auth. The
// stand-in never authorises, so BDTTS leaves the engine uninitialised.
package com.baidu.tts.auth;

public class AuthInfo {
    public boolean isSuccess() {
        return false;
    }
}
