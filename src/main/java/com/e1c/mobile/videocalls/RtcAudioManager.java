/*
 * Chooses the call's audio output route and prepares the AudioManager for a call. When the
 * connection service is available and a CallConnection exists, routing goes through that
 * connection. Otherwise the AudioManager is driven directly, and only the speakerphone is toggled.
 * start saves the prior audio state, requests focus, switches to communication mode, starts
 * RtcBluetoothManager when allowed, picks a device and registers a headset-plug receiver.
 * updateAudioDevice refreshes the shared Bluetooth state, may start SCO, and then picks, in order
 * of priority, Bluetooth when its state is 5, a wired headset, the earpiece, or else the speaker.
 */
package com.e1c.mobile.videocalls;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.EnumUnboxingMethods;

import com.e1c.mobile.AudioDeviceController;
import com.e1c.mobile.CallConnection;

public final class RtcAudioManager implements AudioDeviceController {
    /**
     * wiredHeadset is computed in start on the direct path; micMuted, speakerOn and mode save the
     * AudioManager state found there.
     */
    public boolean wiredHeadset;
    public boolean micMuted;
    public boolean speakerOn;
    public boolean started = false;
    public final AudioManager audioManager;
    public final CallConnection connection;
    public final VoIPService service;
    public int mode;
    /**
     * Starts at 0, which matches no listed device, so the first direct-path setAudioDevice call is
     * never skipped as a repeat.
     */
    public int selectedDevice = 0;
    public final RtcBluetoothManager bluetoothManager;
    public HeadsetReceiver headsetReceiver;
    /**
     * While false, updateAudioDevice falls back to the speaker instead of the earpiece.
     */
    public boolean hasEarpiece = false;
    /** The listener audio focus was requested with, kept so the focus can be abandoned; null when not requested. */
    public AudioManager.OnAudioFocusChangeListener focusListener;

    public RtcAudioManager(VoIPService service, CallConnection connection) {
        this.service = service;
        this.connection = connection;
        audioManager = (AudioManager)service.getSystemService(Context.AUDIO_SERVICE);
        bluetoothManager = new RtcBluetoothManager(service, this);
    }

    // Devices: 1 speaker, 2 wired headset, 3 earpiece, 4 bluetooth, 5 none.
    public final void setAudioDevice(int device) {
        Log.d("RTCAudioManager", "setAudioDevice device:".concat(StateNames.audioDeviceName(device)));
        CallConnection conn;
        // The connection path applies the route even when device equals selectedDevice; only the
        // direct path skips repeats.
        if (VoIPService.CONNECTION_SERVICE_AVAILABLE && (conn = connection) != null) {
            // Branches follow the ordinal that EnumUnboxingMethods returns for the device code: 0
            // speaker, 1 wired headset, 2 earpiece, 3 bluetooth. Other ordinals route nothing but
            // are still recorded.
            int deviceType = EnumUnboxingMethods.ordinal(device);
            if (deviceType != 0) {
                if (deviceType != 1) {
                    if (deviceType != 2) {
                        if (deviceType == 3) {
                            CallCompat.routeToBluetooth(conn);
                        }
                    } else {
                        CallCompat.routeToEarpiece(conn);
                    }
                } else {
                    CallCompat.routeToWiredHeadset(conn);
                }
            } else {
                CallCompat.routeToSpeaker(conn);
            }
        } else {
            if (selectedDevice == device) {
                return;
            }
            int deviceType = EnumUnboxingMethods.ordinal(device);
            AudioManager am = audioManager;
            // Ordinal 0 turns the speakerphone on; ordinals 1 to 3 turn it off if it is on;
            // ordinal 4 only logs an invalid device.
            if (deviceType != 0) {
                if (deviceType != 1 && deviceType != 2 && deviceType != 3) {
                    if (deviceType == 4) {
                        Log.d("RTCAudioManager", "setAudioDevice INVALID DEVICE");
                    }
                } else if (am.isSpeakerphoneOn()) {
                    am.setSpeakerphoneOn(false);
                }
            } else if (!am.isSpeakerphoneOn()) {
                am.setSpeakerphoneOn(true);
            }
        }
        // Recorded on both paths, the invalid-device case included.
        selectedDevice = device;
    }

    public final void start() {
        // Repeated calls return at once, so the headset receiver is not registered a second time.
        if (started) {
            return;
        }
        // The state snapshot, focus request and mode change happen only when audio is not routed
        // through a CallConnection.
        if (!VoIPService.CONNECTION_SERVICE_AVAILABLE || connection == null) {
            AudioManager am = audioManager;
            mode = am.getMode();
            micMuted = am.isMicrophoneMute();
            speakerOn = am.isSpeakerphoneOn();
            boolean wired;
            l1: {
                // From API 23 wired presence is taken from the output device list; older releases
                // ask isWiredHeadsetOn.
                if (Build.VERSION.SDK_INT >= 23) {
                    AudioDeviceInfo[] infos = Api23Compat.getOutputDevices(am);
                    for (AudioDeviceInfo info : infos) {
                        int type = info.getType();
                        // Wired headset, wired headphones or USB device.
                        if (type == 11 || type == 3 || type == 4) {
                            wired = true;
                            break l1;
                        }
                    }
                    wired = false;
                } else {
                    wired = am.isWiredHeadsetOn();
                }
            }
            wiredHeadset = wired;
            am.requestAudioFocus(focusListener = new AudioFocusListener(), AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // The earlier mute state is already saved in micMuted, so forcing unmute here does not
            // lose it.
            if (am.isMicrophoneMute()) {
                am.setMicrophoneMute(false);
            }
        }
        // Resetting to 5 keeps the same-device check from skipping the device choice made by
        // updateAudioDevice below.
        selectedDevice = 5;
        int sdk = Build.VERSION.SDK_INT;
        VoIPService svc = service;
        // Below API 31 Bluetooth starts without a check; from 31 it starts only when the
        // connect-permission check returns 0.
        if (sdk < 31 || Api23Compat.checkBluetoothConnectPermission(svc) == 0) {
            bluetoothManager.start();
        }
        // The first device is chosen before the headset-plug receiver exists, so plug events only
        // affect later updates.
        updateAudioDevice();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        headsetReceiver = new HeadsetReceiver(1, this);
        svc.registerReceiver(headsetReceiver, filter);
        started = true;
    }

    public final void updateAudioDevice() {
        RtcBluetoothManager bt = bluetoothManager;
        int state = bt.state;
        StringBuilder sb = new StringBuilder("updateAudioDevice wired: ");
        sb.append(wiredHeadset);
        sb.append(", state:");
        sb.append(StateNames.bluetoothStateName(state));
        String msg = sb.toString();
        Log.d("RTCAudioManager", msg);
        // In states 1, 2 or 4 with a headset proxy, the state is rebuilt from connected devices:
        // none gives 1, any gives 2.
        if ((state == 4 || state == 2 || state == 1) && bt.state != 6 && bt.headset != null) {
            Log.d("RTCBluetoothManager", "bluetoothDeviceState UPDATING");
            if (bt.headset.getConnectedDevices().isEmpty()) {
                state = 1;
                bt.state = 1;
            } else {
                state = 2;
                bt.state = 2;
            }
            Log.d("RTCBluetoothManager", "bluetoothDeviceState UPDATED state: ".concat(StateNames.bluetoothStateName(state)));
        }
        // From state 2, SCO is started: state becomes 3, the attempt is counted, and scoTimeout is
        // armed for 4000 ms. Once two attempts have been made, it only logs.
        if (bt.state == 2) {
            String stateName = StateNames.bluetoothStateName(bt.state);
            AudioManager am = bt.audioManager;
            StringBuilder sb2 = new StringBuilder("startScoAudio state: ");
            sb2.append(stateName);
            sb2.append(", scoIsOn:");
            sb2.append(am.isBluetoothScoOn());
            Log.d("RTCBluetoothManager", sb2.toString());
            if (bt.scoAttempts >= 2) {
                Log.d("RTCBluetoothManager", "TOO MANY ATTEMPS");
            } else if (bt.state != 2) {
                Log.d("RTCBluetoothManager", "startSco failed: Headset is unavailable");
            } else {
                bt.state = 3;
                am.startBluetoothSco();
                am.setBluetoothScoOn(true);
                bt.scoAttempts++;
                Log.d("RTCBluetoothManager", "startTimer");
                bt.handler.postDelayed(bt.scoTimeout, 4000L);
                StringBuilder sb3 = new StringBuilder("startScoAudio is DONE, state: ");
                sb3.append(StateNames.bluetoothStateName(bt.state));
                sb3.append(", scoIsOn:");
                sb3.append(am.isBluetoothScoOn());
                Log.d("RTCBluetoothManager", sb3.toString());
            }
        }
        // For example, with Bluetooth not at 5, no wired headset and hasEarpiece false,
        // setAudioDevice(1) selects the speaker.
        if (bt.state == 5) {
            setAudioDevice(4);
        } else if (wiredHeadset) {
            setAudioDevice(2);
        } else if (hasEarpiece) {
            setAudioDevice(3);
        } else {
            setAudioDevice(1);
        }
        Log.d("RTCAudioManager", "new selected device: ".concat(StateNames.audioDeviceName(selectedDevice)));
    }
}
