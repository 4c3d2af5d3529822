// Stand-in for the Baidu TTS SDK (not served here): the members BDTTS calls. Settings are
// ignored, auth never succeeds and nothing is spoken; speak() reports an error to the listener.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "mix_mode_default";
    public static final String PARAM_VOLUME = "volume";
    public static final int ERROR_NOT_INITIALIZED = -1;

    private static final SpeechSynthesizer instance = new SpeechSynthesizer();
    private SpeechSynthesizerListener listener;

    public static SpeechSynthesizer getInstance() {
        return instance;
    }

    private SpeechSynthesizer() {
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo();
    }

    public int initTts(TtsMode mode) {
        return ERROR_NOT_INITIALIZED;
    }

    public int speak(String text) {
        if (listener != null) {
            listener.onError(null, new SpeechError(ERROR_NOT_INITIALIZED, "speech engine not available"));
        }
        return ERROR_NOT_INITIALIZED;
    }

    /**
     * pause, resume and stop return 0 and do nothing here, while the SDK's versions pause, resume
     * and stop playback.
     */
    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    public int stop() {
        return 0;
    }
}
