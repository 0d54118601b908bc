/*
 * Finishes text-to-speech setup when the engine reports initialization. It attaches an utterance
 * listener chosen by Android version, then creates the TtsController and notifies native code.
 */
package com.e1c.mobile;

import android.speech.tts.TextToSpeech;

import java.lang.reflect.Method;

public final class TtsInitListener implements TextToSpeech.OnInitListener {

    public final MultimediaToolsImpl tools;

    public TtsInitListener(MultimediaToolsImpl tools) {
        this.tools = tools;
    }

    @Override
    public final void onInit(int status) {
        // Below version 15 the older completed listener is used; otherwise the progress listener
        // is built and attached through reflection.
        if (Utils.getAndroidVersionCode() < 15) {
            tools.textToSpeech.setOnUtteranceCompletedListener(new TtsUtteranceCompletedListener(tools));
        } else {
            try {
                int state = MultimediaToolsImpl.TTSUtteranceProgressListener.state;
                tools.utteranceProgressListener = MultimediaToolsImpl.TTSUtteranceProgressListener.class.getDeclaredConstructors()[0].newInstance(tools);
                Method method = TextToSpeech.class.getMethod("setOnUtteranceProgressListener", Class.forName("android.speech.tts.UtteranceProgressListener"));
                Object[] invoke = new Object[1];
                invoke[0] = tools.utteranceProgressListener;
                method.invoke(tools.textToSpeech, invoke);
            } catch (Throwable unused) {
                // the progress listener stays unset when reflection fails
            }
        }
        // These steps run for any status value, failure included, and still run if the reflection
        // step threw.
        tools.ttsController = new TtsController(tools);
        MultimediaToolsImpl.NativeTtsInitialized(tools.nativeObject);

    }

}
