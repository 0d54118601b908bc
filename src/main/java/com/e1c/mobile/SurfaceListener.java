/*
 * Plays the recorded file back on the review's texture view. When the view's surface texture
 * becomes available, a new player is stored on the activity, pointed at outputPath, attached to a
 * Surface over that texture, given a PreparedListener and then prepared.
 */
package com.e1c.mobile;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/** Opens the recorded video in a player on the review's surface once the surface exists. */
public class SurfaceListener implements TextureView.SurfaceTextureListener {
    public final CaptureActivity act;
    public final CameraTextureView view;

    public SurfaceListener(CaptureActivity act, CameraTextureView view) {
        this.act = act;
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        act.mediaPlayer = new MediaPlayer();
        // If outputPath is missing or unreadable, setDataSource or prepare throws IOException, and
        // the activity then finishes with that exception's message.
        try {
            act.mediaPlayer.setDataSource(act.outputPath);
            act.mediaPlayer.setSurface(new Surface(texture));
            act.mediaPlayer.setOnPreparedListener(new PreparedListener(0, act));
            act.mediaPlayer.prepare();
        } catch (IOException e) {
            act.finishWithError(e.getMessage());
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // the player is released by the activity with the review
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
