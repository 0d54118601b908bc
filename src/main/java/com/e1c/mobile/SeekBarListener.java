/*
 * Seeks the capture screen's player when the user drags the bar, and keeps the activity's playback
 * position, start time and elapsed label in step with the new place.
 */
package com.e1c.mobile;

import android.widget.SeekBar;

/** Seeks the review's player (kind 0 video, 1 audio) to where the user moves the bar. */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final CaptureActivity act;
    public final int kind;

    public SeekBarListener(CaptureActivity act, int kind) {
        this.act = act;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress report fromUser false, so only a drag seeks. Nothing happens while
        // no player exists.
        if (fromUser && act.mediaPlayer != null) {
            act.mediaPlayer.seekTo(progress);
            act.playbackPosition = progress;
            act.playbackStartTime = System.currentTimeMillis();
            act.elapsedText.setText(act.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
