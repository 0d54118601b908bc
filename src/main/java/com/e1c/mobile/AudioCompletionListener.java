package com.e1c.mobile;

import android.media.MediaPlayer;

import java.io.File;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    public final int kind;
    public final MultimediaToolsImpl tools;

    public AudioCompletionListener(MultimediaToolsImpl multimediaToolsImpl, int i) {
        this.kind = i;
        this.tools = multimediaToolsImpl;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        // Kind 0 ends a playback tied to playAudioFocusListener. Any other kind only abandons
        // focus held through mediaFocusListener.
        switch (this.kind) {
            case 0: {
                MultimediaToolsImpl n2mMultimediaEx = this.tools;
                n2mMultimediaEx.audioManager.abandonAudioFocus(n2mMultimediaEx.playAudioFocusListener);

                // The position is sent in whole seconds: 2500 ms becomes 2.
                MultimediaToolsImpl.NativePlayAudioComplete(n2mMultimediaEx.nativeObject, player.getCurrentPosition() / 1000);
                File file = n2mMultimediaEx.tempAudioFile;
                if (file != null) {
                    file.delete();
                    // The field is cleared so a later completion does not try to delete the file
                    // again.
                    n2mMultimediaEx.tempAudioFile = null;
                }
                return;
            }
            default: {
                MultimediaToolsImpl multimediaToolsImpl = this.tools;
                multimediaToolsImpl.audioManager.abandonAudioFocus(multimediaToolsImpl.mediaFocusListener);
                return;
            }
        }
    }
}
