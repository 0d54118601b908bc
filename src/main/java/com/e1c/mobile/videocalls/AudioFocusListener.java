package com.e1c.mobile.videocalls;

import android.media.AudioManager;
import android.util.Log;

/**
 * The call keeps its audio route when focus changes; the change is logged.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("RTCAudioManager", "onAudioFocusChange: " + focusChange);
    }
}
