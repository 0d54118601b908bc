/*
 * Tracks a Bluetooth headset for the call and drives SCO audio through the AudioManager. It keeps
 * an int state that RtcAudioManager also reads and writes. The state starts at 6. start moves it
 * to 1 only after an adapter exists, off-call SCO is available, the headset profile proxy is
 * requested, and a receiver for headset connection and audio-state changes is registered. stop
 * acts only in states 3 or 5, which its log calls connecting or connected. It cancels the 4000 ms
 * timeout that RtcAudioManager posts, stops SCO and sets state 4.
 */
package com.e1c.mobile.videocalls;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class RtcBluetoothManager {
    public final AudioManager audioManager;
    public final VoIPService service;
    public BluetoothAdapter adapter;
    public BluetoothHeadset headset;
    public final BluetoothServiceListener profileListener;
    public final Handler handler;
    public final RtcAudioManager rtcAudioManager;
    public HeadsetReceiver bluetoothReceiver;
    public final ScoTimeoutRunnable scoTimeout;
    public int scoAttempts;
    public int state;

    public RtcBluetoothManager(VoIPService service, RtcAudioManager rtcAudioManager) {
        this.scoAttempts = 0;
        this.state = 6;
        this.profileListener = new BluetoothServiceListener(this);
        // Bound to the main looper, so scoTimeout runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.scoTimeout = new ScoTimeoutRunnable(4, this);

        this.service = service;
        audioManager = (AudioManager)service.getSystemService(Context.AUDIO_SERVICE);
        this.rtcAudioManager = rtcAudioManager;
    }

    public final void start() {
        int state = this.state;
        // Only the initial state 6 is accepted, so a second start after success just logs and
        // returns.
        if (state != 6) {
            Log.w("RTCBluetoothManager", "Invalid BT state: ".concat(StateNames.bluetoothStateName(state)));
            return;
        }
        headset = null;
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Resetting the counter lets RtcAudioManager make its two SCO attempts again.
        scoAttempts = 0;
        // Each early return below leaves state at 6, so a later start can retry from scratch.
        if (adapter == null) {
            Log.w("RTCBluetoothManager", "Bluetooth ISN'T SUPPORTED");
            return;
        }
        if (!audioManager.isBluetoothScoAvailableOffCall()) {
            Log.e("RTCBluetoothManager", "Bluetooth SCO is NOT AVAILABLE OFF CALL");
            return;
        }
        if (!adapter.getProfileProxy(service, profileListener, BluetoothProfile.HEADSET)) {
            Log.e("RTCBluetoothManager", "bluetooth.getAdapterProxy FAILED");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
        bluetoothReceiver = new HeadsetReceiver(2, this);
        service.registerReceiver(bluetoothReceiver, filter);
        this.state = 1;
    }

    public final void stop() {
        String stateName = StateNames.bluetoothStateName(state);
        AudioManager am = audioManager;
        boolean isOn = am.isBluetoothScoOn();
        StringBuilder sb = new StringBuilder("stopScoAudio state: ");
        sb.append(stateName);
        sb.append(", scoIsOn:");
        sb.append(isOn);
        Log.d("RTCBluetoothManager", sb.toString());
        int state = this.state;
        // Any state other than 3 or 5 leaves SCO, the timer and the state untouched.
        if (state != 3 && state != 5) {
            Log.d("RTCBluetoothManager", "startSco ISN'T DONE: Sco is not Connected/Connecting");
            return;
        }
        Log.d("RTCBluetoothManager", "cancelTimer");
        // Cancelled first, so a pending scoTimeout does not run after this stop has set state 4.
        handler.removeCallbacks(scoTimeout);
        am.stopBluetoothSco();
        am.setBluetoothScoOn(false);
        state = 4;
        this.state = state;
        Log.d("RTCBluetoothManager", "stopScoAudio is DONE, state: " + StateNames.bluetoothStateName(state) + ", scoIsOn:" + am.isBluetoothScoOn());
    }
}
