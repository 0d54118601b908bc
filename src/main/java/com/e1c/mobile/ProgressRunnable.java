package com.e1c.mobile;

/** Moves the review's bar and time while the player plays (kind 0 video, 1 audio) and resets them at its end. */
public class ProgressRunnable implements Runnable {
    public final CaptureActivity act;
    public final int kind;

    public ProgressRunnable(CaptureActivity act, int kind) {
        this.act = act;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (act.progressHandler == null || act.mediaPlayer == null) {
            return;
        }
        if (act.isPlaying) {
            long position = act.playbackPosition;
            if (act.mediaPlayer.isPlaying()) {
                position = Math.min(position + System.currentTimeMillis() - act.playbackStartTime, act.mediaPlayer.getDuration());
            } else {
                // played to the end
                position = 0;
                act.playbackPosition = 0;
                if (kind == 0) {
                    act.resetPlayButton();
                } else {
                    act.showPlayButton();
                }
            }
            act.seekBar.setProgress((int) position);
            act.elapsedText.setText(act.formatTime(position));
        }
        act.progressHandler.postDelayed(this, 50);
    }
}
