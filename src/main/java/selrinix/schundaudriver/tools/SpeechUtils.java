/*
 * Holds one lazily created TextToSpeech engine for the whole app and speaks texts through it.
 */
package selrinix.schundaudriver.tools;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报，全应用共用一个TextToSpeech
 */
public class SpeechUtils {
    private static SpeechUtils speechUtils;
    private TextToSpeech textToSpeech;

    private SpeechUtils(Context context) {
        // Uses the application context so the shared instance keeps no activity alive.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The Chinese locale is set only once the engine reports successful
                // initialisation.
                if (TextToSpeech.SUCCESS == status) {
                    textToSpeech.setLanguage(Locale.CHINA);
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context passed to
     * later calls is ignored.
     */
    public static synchronized SpeechUtils getSpeechUtils(Context context) {
        if (null == speechUtils) {
            speechUtils = new SpeechUtils(context);
        }
        return speechUtils;
    }

    /** 打断正在播报的内容，播报text */
    public void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
