package com.e1c.mobile.videocalls;

/**
 * Names of the audio devices (1 to 5) and Bluetooth states (1 to 6) that the call audio classes log.
 */
public final class StateNames {
    private static final String[] DEVICES = {"SPEAKER_PHONE", "WIRED_HEADSET", "EARPIECE", "BLUETOOTH", "NONE"};
    private static final String[] BLUETOOTH = {"HEADSET_UNAVAILABLE", "HEADSET_AVAILABLE", "SCO_CONNECTING",
            "SCO_DISCONNECTING", "SCO_CONNECTED", "UNINITIALIZED"};

    private StateNames() {
    }

    public static String audioDeviceName(int device) {
        return name(DEVICES, device);
    }

    public static String bluetoothStateName(int state) {
        return name(BLUETOOTH, state);
    }

    private static String name(String[] names, int value) {
        return value >= 1 && value <= names.length ? names[value - 1] : "null";
    }
}
