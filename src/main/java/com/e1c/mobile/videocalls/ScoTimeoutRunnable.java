package com.e1c.mobile.videocalls;

import android.bluetooth.BluetoothDevice;

/**
 * The Bluetooth SCO timeout of RtcBluetoothManager (kind 4, the only one the code makes; the app's shrinker had
 * merged it into androidx.activity): SCO still connecting is taken as connected if a headset has audio, and stopped
 * otherwise; then the route is chosen again.
 */
public final class ScoTimeoutRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ScoTimeoutRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        RtcBluetoothManager bt = (RtcBluetoothManager) target;
        if (bt.state != 3 || bt.headset == null) {
            return;
        }
        boolean audio = false;
        for (BluetoothDevice device : bt.headset.getConnectedDevices()) {
            audio |= bt.headset.isAudioConnected(device);
        }
        if (audio) {
            bt.state = 5;
            bt.scoAttempts = 0;
        } else {
            bt.stop();
        }
        bt.rtcAudioManager.updateAudioDevice();
    }
}
