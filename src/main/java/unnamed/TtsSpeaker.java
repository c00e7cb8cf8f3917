/*
 * Wraps an Android TextToSpeech engine for reading text aloud, and also hands text to a
 * translator. speakWithLanguage records the reading language, derives a target language and
 * rebuilds the engine with the given progress listener. Engine setup finishes asynchronously in
 * onInit, which applies the reading language and may clear ttsReady. speak works only once an
 * engine exists and ttsReady is still true. translateAndSpeak stops any speech and passes the
 * translated text to ScanActionHelper.openUrl.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.widget.Toast;

import com.smart.qrcode.library.base.WeakHolder;
import com.smart.qrcode.pro.R;
import com.snail.utilsdk.LogUtils;

import java.util.Locale;

/**
 * 文字朗读（TTS）封装
 */
public class TtsSpeaker extends WeakHolder {

    private TextToSpeech tts;

    private String languageCode;
    private String systemLanguage;
    private String languageSetting = "auto";
    private boolean ttsReady = true;

    private String targetLanguage; //目标语言

    private Context context;
    private String defaultLanguage = "en";//默认目标语言
    private Translator translator;

    /**
     * These fields are static, so each new instance's constructor overwrites the texts for all
     * instances.
     */
    private static String defaultSplText;
    private static String defaultFullText;

    public TtsSpeaker(Context context) {
        this.context = context;
        translator = new DefaultTranslator();
        systemLanguage = Locale.getDefault().getLanguage();
        loadStrings();
    }

    private void loadStrings() {
        defaultSplText = context.getResources().getString(R.string.default_spl);
        defaultFullText = context.getResources().getString(R.string.default_full);
    }

    /**
     * The engine initializes asynchronously and replaces the previous one, which is shut down.
     * ttsReady starts true for each engine and is cleared only in onInit, so a speak() before init
     * finishes is not blocked by the language check.
     */
    private void initTts(UtteranceProgressListener listener) {
        release();
        ttsReady = true;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    //初始化TTS引擎成功
                    if (null == tts) {
                        ttsReady = false;
                        return;
                    }
                    // languageCode is the reading language passed to speakWithLanguage, not the
                    // translation target.
                    // A record without a language, or empty text at open, leaves languageCode null.
                    int result = tts.setLanguage(new Locale(TextUtils.isEmpty(languageCode) ? defaultLanguage : languageCode));//即时设置朗读语种（非番译的语种）
                    // Only LANG_COUNTRY_AVAILABLE and LANG_AVAILABLE keep ttsReady true; any other
                    // result, such as LANG_COUNTRY_VAR_AVAILABLE or LANG_NOT_SUPPORTED, clears it.
                    if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE
                            && result != TextToSpeech.LANG_AVAILABLE) {
                        ttsReady = false;
                        LogUtils.w("ocr", "tts is not availabe in current country---:" + languageCode);
                    } else if (result != TextToSpeech.LANG_MISSING_DATA
                            && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        LogUtils.d("ocr", "tts supported to current language, init success---" + languageCode);
                    } else {
                        ttsReady = false;
                        LogUtils.w("ocr", "tts is not supported current language---:" + languageCode);
                    }
                    // The slower rate is applied whenever initialization succeeds, even if the
                    // language was rejected.
                    tts.setSpeechRate(0.8f);//语速
                } else {
                    //初始化TTS引擎失败
                    ttsReady = false;
                }
            }
        });

        // The listener is attached right after construction, so it is in place before any
        // utterance can be queued.
        tts.setOnUtteranceProgressListener(listener);
    }

    public void stopSpeaking() {
        if (null != tts && tts.isSpeaking()) {
            tts.stop();
        }
    }

    public boolean isSpeaking() {
        if (null != tts) {
            return tts.isSpeaking();
        }
        return false;
    }

    public void release() {
        // Stops playback before shutting down; the field keeps the old engine until initTts
        // assigns a new one.
        if (null != tts) {
            tts.stop();
            tts.shutdown();
        }
    }

    public void resolveLanguage() {
        LogUtils.d("ocr", "sys language:" + systemLanguage);
        // The system language wins unless it is empty or equals the reading language, in which
        // case defaultLanguage is used. Example: system fr with reading en gives fr, while system
        // en with reading en gives en.
        if (!TextUtils.isEmpty(systemLanguage) && !systemLanguage.equals(languageCode)) {
            targetLanguage = systemLanguage;
        } else {
            targetLanguage = defaultLanguage;
        }
    }

    public void speakWithLanguage(String text, String codeLanguage, UtteranceProgressListener listener) {
        // Empty text keeps the previous reading and target languages, yet the engine is still
        // rebuilt with the new listener.
        if (!TextUtils.isEmpty(text)) {
            languageCode = codeLanguage;
            resolveLanguage();
        }
        initTts(listener);
    }

    public void speak(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The toast appears only when the language check failed; a missing engine while ttsReady
        // is true returns silently below.
        if(!ttsReady){
            Toast.makeText(context, R.string.not_support_language, Toast.LENGTH_SHORT).show();
        }
        if (null == tts || !ttsReady) {//TTS没初始化或者不支持该语言，直接返回
            return;
        }

        // While an utterance is playing, new text is dropped rather than queued, even though
        // QUEUE_ADD is used.
        if (tts.isSpeaking()) {//如果正在朗读，直接返回
            return;
        }

        // API 21 and later use the overload that takes an utterance id, which the progress
        // listener callbacks receive; older versions use the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, "UniqueID");
        } else {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }

    public void translateAndSpeak(String text) {
        stopSpeaking();
        // targetLanguage is whatever resolveLanguage last set, or null if speakWithLanguage never
        // ran with text. The translated result is opened, not spoken, here.
        String resultText = translator.translate(text, systemLanguage, languageSetting, targetLanguage);
        ScanActionHelper.openUrl(resultText, context);
    }
}
