/*
 * Thin static wrappers around platform audio, telecom, permission and activity calls. Each one
 * forwards its arguments and returns the platform result unchanged. init and stopAudio have empty
 * bodies, so calling them has no effect.
 */
package com.e1c.mobile.videocalls;

import android.app.Activity;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

public abstract class Api23Compat {

    public static void init() {
    }
    public static AudioDeviceInfo[] getOutputDevices(AudioManager manager) {
        // GET_DEVICES_OUTPUTS limits the list to output devices, while getAllDevices below uses
        // GET_DEVICES_ALL and so includes inputs as well.
        return manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
    }
    public static void setPreferredDevice(AudioTrack track, AudioDeviceInfo device) {
        track.setPreferredDevice(device);
    }
    public static void setAddress(Connection connection, Uri uri) {
        // PRESENTATION_ALLOWED lets the address be shown to the user as given; the caller name
        // wrapper below uses the same setting.
        connection.setAddress(uri, TelecomManager.PRESENTATION_ALLOWED);
    }
    public static void setCallerDisplayName(Connection connection, String callerName) {
        connection.setCallerDisplayName(callerName, TelecomManager.PRESENTATION_ALLOWED);
    }
    public static AudioDeviceInfo[] getAllDevices(AudioManager manager) {
        return manager.getDevices(AudioManager.GET_DEVICES_ALL);
    }
    public static int checkBluetoothConnectPermission(VoIPService service) {
        // Returns the platform grant code, PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED,
        // for the permission named by this literal string.
        return service.checkSelfPermission("android.permission.BLUETOOTH_CONNECT");
    }
    public static int checkReadPhoneNumbersPermission(VoIPService service) {
        return service.checkSelfPermission("android.permission.READ_PHONE_NUMBERS");
    }
    public static void requestPermissions(Activity activity, String[] permissions) {
        // The fixed request code 12345 comes back in the activity's onRequestPermissionsResult, so
        // result handling has to match on that value.
        activity.requestPermissions(permissions, 12345);
    }
    public static DisconnectCause createDisconnectCause(int code) {
        return new DisconnectCause(code);
    }
    public static DisconnectCause createLocalDisconnectCause() {
        // DisconnectCause.LOCAL marks the call as ended on this device.
        return new DisconnectCause(DisconnectCause.LOCAL);
    }
    public static PhoneAccount.Builder newPhoneAccountBuilder(PhoneAccountHandle handle, String label) {
        return new PhoneAccount.Builder(handle, label);
    }

    public static void stopAudio() {
    }
}
