/*
 * Gives up audio focus when MediaPlayer playback ends. For kind 0 it also reports the stop
 * position to native code and deletes the temporary audio file.
 */
package com.e1c.mobile;

import android.media.MediaPlayer;

import java.io.File;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    public final int kind;
    public final MultimediaToolsImpl tools;

    public AudioCompletionListener(MultimediaToolsImpl tools, int kind) {
        this.kind = kind;
        this.tools = tools;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        switch (this.kind) {
            case 0: {
                tools.audioManager.abandonAudioFocus(tools.playAudioFocusListener);

                // getCurrentPosition is in milliseconds and integer division truncates, so 2999 ms
                // is reported as 2.
                MultimediaToolsImpl.NativePlayAudioComplete(tools.nativeObject, player.getCurrentPosition() / 1000);
                File file = tools.tempAudioFile;
                // Nulling the field after delete means a later completion skips the delete.
                if (file != null) {
                    file.delete();
                    tools.tempAudioFile = null;
                }
                return;
            }
            default: {
                tools.audioManager.abandonAudioFocus(tools.mediaFocusListener);
                return;
            }
        }
    }
}
