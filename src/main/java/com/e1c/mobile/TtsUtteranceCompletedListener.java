/*
 * Resets the static utterance state in MultimediaToolsImpl's progress listener to 0 whenever any
 * utterance completes; the utterance id is not checked.
 */
package com.e1c.mobile;

import android.speech.tts.TextToSpeech;

/** The utterance end on platforms before API 15. */
public class TtsUtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {
    public final MultimediaToolsImpl tools;

    public TtsUtteranceCompletedListener(MultimediaToolsImpl tools) {
        this.tools = tools;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        MultimediaToolsImpl.TTSUtteranceProgressListener.state = 0;
    }
}
