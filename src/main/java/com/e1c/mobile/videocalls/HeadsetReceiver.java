package com.e1c.mobile.videocalls;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-runs a call's audio routing on a broadcast. Kind 1: a wired headset plugged or unplugged (target RtcAudioManager).
 * Kind 2: a Bluetooth headset connected, or its SCO audio up or down (target RtcBluetoothManager).
 */
public final class HeadsetReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public HeadsetReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 1) {
            RtcAudioManager manager = (RtcAudioManager) target;
            manager.wiredHeadset = intent.getIntExtra("state", 0) == 1;
            manager.updateAudioDevice();
            return;
        }
        RtcBluetoothManager bt = (RtcBluetoothManager) target;
        if (bt.state == 6) {
            return;
        }
        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // updateAudioDevice reads the connected headsets again
            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                bt.stop();
            }
        } else if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
            if (bt.state == 3) {
                bt.handler.removeCallbacks(bt.scoTimeout);
                bt.scoAttempts = 0;
                bt.state = 5;
            }
        } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED && bt.state == 5) {
            bt.state = 4;
        }
        bt.rtcAudioManager.updateAudioDevice();
    }
}
