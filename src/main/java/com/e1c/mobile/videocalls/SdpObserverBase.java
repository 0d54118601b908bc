package com.e1c.mobile.videocalls;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * An SdpObserver that does nothing on success and logs failures; subclasses take the successes they wait for.
 */
public abstract class SdpObserverBase implements SdpObserver {
    public final int kind;

    public SdpObserverBase(int kind) {
        this.kind = kind;
    }

    @Override
    public void onCreateSuccess(SessionDescription description) {
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String error) {
        Log.e("SdpObserver", "create failed: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.e("SdpObserver", "set failed: " + error);
    }
}
