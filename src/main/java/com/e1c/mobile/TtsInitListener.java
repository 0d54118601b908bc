package com.e1c.mobile;

import android.speech.tts.TextToSpeech;

import java.lang.reflect.Method;

public final class TtsInitListener implements TextToSpeech.OnInitListener {

    public final MultimediaToolsImpl tools;

    public TtsInitListener(MultimediaToolsImpl multimediaToolsImpl) {
        this.tools = multimediaToolsImpl;
    }

    @Override
    public final void onInit(int i) {
        // Below 15 the older completion listener is used. From 15 on, the progress listener is set
        // through reflection, so this code still links on older platforms.
        if (Utils.getAndroidVersionCode() < 15) {
            MultimediaToolsImpl n2mMultimediaEx = this.tools;
            n2mMultimediaEx.textToSpeech.setOnUtteranceCompletedListener(new TtsUtteranceCompletedListener(n2mMultimediaEx));
        } else {
            try {
                int state = MultimediaToolsImpl.TTSUtteranceProgressListener.state;
                MultimediaToolsImpl n2mMultimediaEx2 = this.tools;
                // This takes the first declared constructor and relies on it accepting the tools
                // instance.
                n2mMultimediaEx2.utteranceProgressListener = MultimediaToolsImpl.TTSUtteranceProgressListener.class.getDeclaredConstructors()[0].newInstance(n2mMultimediaEx2);
                Method method = TextToSpeech.class.getMethod("setOnUtteranceProgressListener", Class.forName("android.speech.tts.UtteranceProgressListener"));
                MultimediaToolsImpl n2mMultimediaEx3 = this.tools;
                Object[] invoke = new Object[1];
                invoke[0] = n2mMultimediaEx3.utteranceProgressListener;
                method.invoke(n2mMultimediaEx3.textToSpeech, invoke);
            } catch (Throwable unused) {
                // the progress listener stays unset when reflection fails
            }
        }
        // This runs regardless of the init status and even when reflection failed, so the
        // controller exists before native code is told TTS is ready.
        MultimediaToolsImpl n2mMultimediaEx4 = this.tools;
        n2mMultimediaEx4.ttsController = new TtsController(n2mMultimediaEx4);
        MultimediaToolsImpl.NativeTtsInitialized(this.tools.nativeObject);

    }

}
