/*
 * Text-to-speech singleton that speaks given text through the SDK's SpeechSynthesizer.
 * Construction first copies model and license files from the app assets into a directory on
 * external storage. It then configures the synthesizer with the text model and female speech model
 * from that directory. The engine is initialized in mixed mode only when authorization succeeds.
 * Callers reach it through the SpeechUtils.Speaker speak method. Of the listener callbacks, only
 * speech start and error do anything, and both print to standard output.
 */
package com.melrivel.roundtable.mobile.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BDTTS implements SpeechSynthesizerListener
        ,SpeechUtils.Speaker{
    private static BDTTS instance;
    private Context context;
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String API_KEY = "YOUR_API_KEY";

    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private static final String SAMPLE_DIR_NAME = "baiduTTS";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
    private static final String LICENSE_FILE_NAME = "temp_license";
    private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";
    private static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";
    private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
    private SpeechSynthesizer mSpeechSynthesizer;
    private String mSampleDirPath;
    /**
     * Created lazily. The context from the first call is kept for the instance's lifetime, and
     * contexts passed later are ignored.
     */
    public static BDTTS getInstance(Context context) {
        if (instance == null) {
            instance = new BDTTS(context);
        }
        return instance;
    }


    private BDTTS(Context context) {
        this.context = context;
        // initialEnv must run first because it sets mSampleDirPath, which startTTS joins into the
        // model file paths.
        initialEnv();
        startTTS();
    }

    private void startTTS() {
        // 获取语音合成对象实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // 设置context
        mSpeechSynthesizer.setContext(context);
        // 设置听声音的状态监听
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);
        // 设置在线语音合成授权，需要填入从百度语音官网申请的api_key和secret_key
        mSpeechSynthesizer.setAppId(APP_ID);
        mSpeechSynthesizer.setApiKey(API_KEY, SECRET_KEY);

        // 设置离线模型资源文件, 设置语音合成的离线引擎
        // 以下文件由initialEnv从assets目录复制到SD卡的baiduTTS目录
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath
                + "/" + TEXT_MODEL_NAME);
        // Only the text model and the female speech model are handed to the engine, matching
        // speaker "0" below.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath
                + "/" + (SPEECH_FEMALE_MODEL_NAME));
        // 1.发音人选择, 0-女声
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 2.离在线融合模式
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 3.设置合成音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");

        // 4.授权成功后初始化合成引擎
        if (mSpeechSynthesizer.auth(TtsMode.MIX).isSuccess()) {
            // If authorization fails, initTts is skipped without raising anything, and later speak
            // calls still go to this synthesizer.
            mSpeechSynthesizer.initTts(TtsMode.MIX);
        }    }

    private void initialEnv() {
        // mSampleDirPath is null only on the first pass, because it is set here and never reset.
        // The directory is SAMPLE_DIR_NAME under the external storage root.
        if (mSampleDirPath == null) {
            String sdcardPath = Environment.getExternalStorageDirectory().toString();
            mSampleDirPath = sdcardPath + "/" + SAMPLE_DIR_NAME;
        }
        makeDir(mSampleDirPath);
        // Every copy passes isCover false, so only missing files are copied. The English models
        // are read from the english/ asset folder but written flat into the same directory.
        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, mSampleDirPath
                + "/" + SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/"
                + SPEECH_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mSampleDirPath + "/"
                + TEXT_MODEL_NAME);
        copyFromAssetsToSdcard(false, LICENSE_FILE_NAME, mSampleDirPath + "/"
                + LICENSE_FILE_NAME);
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME, mSampleDirPath
                + "/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/"
                + ENGLISH_SPEECH_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_TEXT_MODEL_NAME, mSampleDirPath + "/"
                + ENGLISH_TEXT_MODEL_NAME);
    }

    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // The mkdirs result is ignored. If it fails, the copies below fail inside their own
            // try blocks and are only printed.
            file.mkdirs();
        }
    }
    /*
  * 将需要的资源文件从assets拷贝到SD卡中使用
  * @param isCover 是否覆盖已存在的目标文件
  * @param source assets中的文件名
  * @param dest 目标文件路径
  */
    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {
        File file = new File(dest);
        // The condition reduces to isCover or a missing target file.
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getResources().getAssets().open(source);
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at end of stream, which ends the loop. Each chunk holds up to
                // 1024 bytes and is written with its actual size.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (Exception e) {
                // Failures are printed and swallowed, so initialization goes on with whatever
                // files exist. A partly written target is deleted, so the next start copies it
                // again.
                e.printStackTrace();
                if (fos != null) {
                    file.delete();
                }
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not leave
                // the other open.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 开始合成并播放，内容为空时播放默认提示
     */
    private void startSpeaking(String text) {
        if (TextUtils.isEmpty(text)) {
            // TextUtils.isEmpty treats null as empty too, so null text also plays the default
            // prompt.
            text = "有客户需要服务";
        }
        try {
            // Synthesizer exceptions are printed and swallowed, so callers of speak never see a
            // failure.
            mSpeechSynthesizer.speak(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pause() {
        // 暂停播放
        mSpeechSynthesizer.pause();
    }

    private void resume() {
        // 继续播放
        mSpeechSynthesizer.resume();
    }

    private void stop() {
        // 停止播放
        mSpeechSynthesizer.stop();
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {

    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {

    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {

    }

    @Override
    public void onSpeechStart(String utteranceId) {
        System.out.println("start" + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {

    }

    /**
     * 播放完毕
     */
    @Override
    public void onSpeechFinish(String utteranceId) {

    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        System.out.println("errorrrrrr");
    }

    @Override
    public void speak(String text) {
        // Entry point for SpeechUtils.Speaker callers.
        startSpeaking(text);
    }
}
