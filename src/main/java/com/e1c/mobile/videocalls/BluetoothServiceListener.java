/*
 * Receives Bluetooth profile proxy connect and disconnect callbacks for the headset profile and
 * ignores all other profiles. It stores or clears the headset proxy on the shared
 * RtcBluetoothManager, then asks that manager's audio manager to pick the audio device again.
 */
package com.e1c.mobile.videocalls;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

public final class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
    public final RtcBluetoothManager manager;
    public BluetoothServiceListener(RtcBluetoothManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.HEADSET) {
            // While manager.state is 6, both callbacks return before touching the manager.
            if (manager.state == 6) return;
            Log.d("RTCBluetoothManager", "BluetoothServiceListener.onServiceConnected");
            manager.headset = (BluetoothHeadset)proxy;
            manager.rtcAudioManager.updateAudioDevice();
            Log.d("RTCBluetoothManager", "BluetoothServiceListener.onServiceConnected DONE state: " + StateNames.bluetoothStateName(manager.state));
        }
    }

    @Override
    public final void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.HEADSET) {
            if (manager.state == 6) return;
            Log.d("RTCBluetoothManager", "BluetoothServiceListener.onServiceDisconnected");
            // stop() runs while headset still holds the proxy. updateAudioDevice comes last, so it
            // sees headset as null and state as 1.
            this.manager.stop();
            this.manager.headset = null;
            this.manager.state = 1;
            this.manager.rtcAudioManager.updateAudioDevice();
            Log.d("RTCBluetoothManager", "BluetoothServiceListener.onServiceDisconnected DONE state: " + StateNames.bluetoothStateName(this.manager.state));
        }
    }
}
