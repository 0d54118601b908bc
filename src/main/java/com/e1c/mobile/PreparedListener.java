package com.e1c.mobile;

import android.media.MediaPlayer;

/** Shows the length of the prepared review (kind 0 video, 1 audio); a video also gives its shape to the view. */
public class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final CaptureActivity act;

    public PreparedListener(int kind, CaptureActivity act) {
        this.kind = kind;
        this.act = act;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        int duration = player.getDuration();
        act.durationText.setText(act.formatTime(duration));
        act.seekBar.setMax(duration);
        if (kind == 0 && player.getVideoHeight() > 0 && act.previewContainer != null) {
            act.previewContainer.aspectRatio = (float) player.getVideoWidth() / player.getVideoHeight();
            act.previewContainer.requestLayout();
        }
    }
}
