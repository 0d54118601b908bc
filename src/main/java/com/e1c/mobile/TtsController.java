package com.e1c.mobile;

import android.speech.tts.TextToSpeech;

/** Speaks through the tools' engine once it is ready. */
public class TtsController {
    public final MultimediaToolsImpl tools;

    public TtsController(MultimediaToolsImpl tools) {
        this.tools = tools;
    }

    public int speak(String text) {
        return tools.textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
    }
}
